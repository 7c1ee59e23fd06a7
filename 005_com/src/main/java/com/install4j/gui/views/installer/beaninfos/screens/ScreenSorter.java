/*
 * Assigns each screen class a sort key from its position in the screens.mf resource, which is read
 * once when the class initializes.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class ScreenSorter {

    public static Integer getSortKey(Class screenClass) {
        // Looks up Class.getName(), so nested classes must be listed in binary form with '$'. A
        // duplicated name resolves to its first entry.
        int index = screenClassNames.indexOf(screenClass.getName());
        // classes not listed in the manifest get no sort key; listed ones get 100, 200, ...
        if (index == -1) {
            return null;
        }
        return (index + 1) * 100;
    }

    private static final ArrayList<String> screenClassNames = new ArrayList<>();
    static {
       String manifestResourcePath = "/com/install4j/gui/views/installer/beaninfos/screens.mf";
        // A missing resource makes the static block throw, so every later use of ScreenSorter
        // fails with a class initialization error.
        InputStream manifest = ScreenSorter.class.getResourceAsStream(manifestResourcePath);
        if (manifest == null) {
            throw  new RuntimeException(manifestResourcePath + " not found.");
        }
        // try-with-resources closes the scanner, and the resource stream with it.
        try (Scanner scanner = new Scanner(manifest)) {
        Pattern namePattern = Pattern.compile("Name: (.*)");
        while (scanner.hasNextLine()) {
            // findInLine searches only the current line, and the match may sit anywhere in it.
            // Everything after "Name: " becomes the class name.
            if (scanner.findInLine(namePattern) != null) {
                MatchResult result = scanner.match();
                String className = result.group(1);
                screenClassNames.add(className);
            }
            // Advances past the line whether or not it matched, so each line is checked exactly
            // once.
            scanner.nextLine();
        }
        }
    }

}
