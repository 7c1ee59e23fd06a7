/*
 * Accepts a found class only when two things hold: its superclass chain, followed through the
 * custom-code classpath of the owning CustomClassSelector, reaches the configured class, and the
 * result reports being in its proper directory. Names are compared in slash form, so "com.a.B" is
 * kept as "com/a/B". A class file that cannot be read, or an IOException during the check,
 * excludes the class rather than raising an error.
 */
package com.install4j.gui.views.installer;

import com.welneria.framework.classpath.ClassFilter;
import com.welneria.framework.classpath.FindResult;
import com.welneria.framework.gui.CustomFrame;

import java.io.IOException;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

public class CustomClassFilter implements ClassFilter {
  private String className;
  private CustomFrame frame;
  private CustomClassSelector customClassSelector;

  public CustomClassFilter(CustomFrame frame, String className, CustomClassSelector customClassSelector) {
    this.frame = frame;
    this.className = className.replace('.', '/');
    this.customClassSelector = customClassSelector;
  }

  public String getClassName() {
    return className;
  }

  public boolean isIncluded(FindResult result) throws IOException {
    ClassFile cf;
    try {
      cf = result.readClassFile();
    } catch (Exception e) {
      return false;
    }
    try {
      return checkAction(cf, result) && result.isInProperDirectory();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  // Walks up the superclass chain until the target class or a JDK class is reached.
  private boolean checkAction(ClassFile cf, FindResult result) throws IOException {
    if (cf != null) {
      try {
        String superClassName = cf.getSuperClassName();
        // Only the superclass chain is followed; interfaces that a class implements are not
        // examined.
        if (superClassName.equals(className)) {
          return true;
        } else {
          if (superClassName.startsWith("java/") || superClassName.startsWith("javax/")) return false;

          FindResult superResult = customClassSelector.getClasspathComponent().findClass(
                  superClassName
          );
          // Once a superclass cannot be found on the custom-code classpath, the chain is broken
          // and the class is excluded.
          if (superResult == null) {
            return false;
          } else {
            String resourceName = superClassName + ".class";
            // The recursion passes the original result along unchanged; only the class file moves
            // one level up the hierarchy.
            return checkAction(superResult.getClasspathEntry().readClassFile(resourceName), result);
          }
        }
      } catch (InvalidByteCodeException couldNotFindSuperClass) {
        return false;
      }
    }
    return false;
  }

}
