/*
 * Java-aware code editor that adds code completion, live problem marking, Javadoc lookup,
 * code-gallery insertion and JDK settings on top of the base editor. The analysis source passed to
 * the constructor answers every language query: completions at the caret, the class resolved at
 * the caret, and, through ProblemInspector, the problems in the whole text. Inserts and removals
 * in the document trigger inspectCode through a listener, and the mouse tooltip reuses the
 * inspector's last result. The static block registers named actions with the input handler, so key
 * bindings resolve to this editor's own action instances.
 */
package com.install4j.gui.views.installer.codeeditor;

import com.common.util.swing.actions.MenuBuilder;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.config.ApplicationInfo;
import com.install4j.ide.JavaRuntimeType;
import com.install4j.ide.JdkSettings;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.editor.code.actions.CodeCompletionSettingsAction;
import com.install4j.gui.views.installer.editor.code.actions.CompleteCodeAction;
import com.install4j.gui.views.installer.editor.code.actions.InsertFromGalleryAction;
import com.install4j.gui.views.installer.editor.code.actions.RescanCustomCodeClassFilesAction;
import com.install4j.gui.views.installer.editor.code.actions.ShowCodeAnalysisAction;
import com.install4j.gui.views.installer.editor.code.actions.ShowCodeInspectionAction;
import com.install4j.gui.views.installer.editor.code.actions.ShowJavadocAction;
import com.install4j.gui.views.installer.editor.code.actions.ShowJavadocForSelectionAction;
import com.install4j.gui.views.installer.editor.code.actions.TestCompileAction;
import com.install4j.gui.views.installer.editor.code.completion.CompletionPopup;
import com.install4j.gui.views.installer.code.editor.model.EditorProblem;
import com.install4j.gui.views.installer.editor.code.gallery.CodeGalleryDialog;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;
import com.install4j.gui.views.installer.editor.actions.TypedEditorAction;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.jidesoft.editor.CodeEditorPainter;
import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.editor.action.InputHandler;
import com.jidesoft.editor.marker.MarkerArea;
import com.jidesoft.editor.tokenmarker.JavaTokenMarker;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class JavaCodeEditor extends BaseCodeEditor {
    /**
     * Shared with ProblemInspector, which reads it through getCodeAnalysisService to analyse the
     * full text on every inspection.
     */
    private CodeCompletionSource codeAnalysisService;
    private MainWindow mainWindow;
    private ProblemInspector problemInspector;
    private CodeCompletionSettingsAction codeCompletionSettingsAction;
    private CompleteCodeAction completeCodeAction;
    private InsertFromGalleryAction insertFromGalleryAction;
    private ShowCodeInspectionAction showCodeInspectionAction;
    private ShowCodeAnalysisAction showCodeAnalysisAction;
    private TestCompileAction testCompileAction;
    private RescanCustomCodeClassFilesAction rescanCustomCodeClassFilesAction;
    private ShowJavadocAction showJavadocAction;
    private ShowJavadocForSelectionAction showJavadocForSelectionAction;
    private CompletionPopup completionPopup;
    /**
     * Caret offset recorded when completion is triggered by a keystroke. Later calls cancel the
     * popup once the caret moves before it: for example, completion started at 120 and the user
     * backspaced to 118.
     */
    private int completionCaretOffset;
    /**
     * Names handed to ParameterTokenMarker so they are highlighted; null until setParameterNames
     * is called.
     */
    private List<String> parameterNames;
    /**
     * Stored together with codeGalleryCategory and applied to the gallery dialog on each
     * insertFromGallery call, so the dialog always sees the latest values.
     */
    private Set<String> codeGalleryTags;
    private String codeGalleryCategory;
    /**
     * Created on first use by showCodeCompletionSettings and reused afterwards.
     */
    private JavaEditorSettingsPanel codeCompletionSettingsDialog;
    private CodeCompletionKeyHandler keyHandler;
    /**
     * Created on first use by insertFromGallery and reused afterwards.
     */
    private CodeGalleryDialog codeGalleryDialog;

    public JavaCodeEditor(CodeCompletionSource codeAnalysisService, MainWindow mainWindow, Window parentWindow, String title) {
        super(mainWindow, parentWindow, title, false);
        this.codeAnalysisService = codeAnalysisService;
        this.mainWindow = mainWindow;
        init();
    }

    public CodeCompletionSource getCodeAnalysisService() {
        return codeAnalysisService;
    }

    public CodeCompletionSettingsAction getCodeCompletionSettingsAction() {
        return codeCompletionSettingsAction;
    }

    public TestCompileAction getTestCompileAction() {
        return testCompileAction;
    }

    public CompleteCodeAction getCompleteCodeAction() {
        return completeCodeAction;
    }

    public InsertFromGalleryAction getInsertFromCodeGalleryAction() {
        return insertFromGalleryAction;
    }

    public RescanCustomCodeClassFilesAction getRescanCustomCodeClassFilesAction() {
        return rescanCustomCodeClassFilesAction;
    }

    public ShowJavadocAction getShowJavadocAction() {
        return showJavadocAction;
    }

    public ShowJavadocForSelectionAction getShowJavadocForSelectionAction() {
        return showJavadocForSelectionAction;
    }

    public List<String> getParameterNames() {
        return parameterNames;
    }

    /**
     * Replaces the Java token marker installed in setupEditor with one whose keyword map also
     * contains these names. The list must not be null, because ParameterTokenMarker iterates over
     * it.
     */
    public void setParameterNames(List<String> parameterNames) {
        this.parameterNames = parameterNames;
        setTokenMarker(new ParameterTokenMarker(parameterNames));
    }

    public void setCodeGalleryTags(Set<String> codeGalleryTags, String codeGalleryCategory) {
        this.codeGalleryTags = codeGalleryTags;
        this.codeGalleryCategory = codeGalleryCategory;
    }

    /**
     * Old markers are cleared before the text is replaced, so that stale offsets never point into
     * the new text. inspectCode then marks problems for the new content.
     */
    @Override
    public void setText(String s) {
        getMarkerModel().clearMarkers();
        super.setText(s);
        inspectCode();
    }

    /**
     * Each action receives this editor. The getters and the static key bindings return these
     * instances, so they are null until this method has run.
     */
    @Override
    protected void setupActions() {
        super.setupActions();
        codeCompletionSettingsAction = new CodeCompletionSettingsAction(this);
        testCompileAction = new TestCompileAction(this);
        completeCodeAction = new CompleteCodeAction(this);
        insertFromGalleryAction = new InsertFromGalleryAction(this);
        rescanCustomCodeClassFilesAction = new RescanCustomCodeClassFilesAction(this);

        showCodeInspectionAction = new ShowCodeInspectionAction(this);
        showCodeAnalysisAction = new ShowCodeAnalysisAction(this);

        showJavadocAction = new ShowJavadocAction(this);
        showJavadocForSelectionAction = new ShowJavadocForSelectionAction(this);
    }

    /**
     * The plain Java token marker set here is replaced later if setParameterNames is called.
     */
    @Override
    protected void setupEditor() {
        super.setupEditor();

        setTokenMarker(new JavaTokenMarker());

        setupDocument();
        setupInspector();
        setupTooltip();
    }

    /**
     * Comment delimiters are stored as document properties under fixed keys. The key handler
     * drives keystroke completion, and its timer delay is refreshed after the settings dialog
     * closes.
     */
    private void setupDocument() {
        completionPopup = new CompletionPopup(this);

        SyntaxDocument document = getDocument();
        document.putProperty("blockCommentStart", "/*");
        document.putProperty("blockCommentEnd", "*/");
        document.putProperty("lineComment", "//");

        keyHandler = new CodeCompletionKeyHandler(this);
        addKeyHandler(keyHandler);

        CodeEditorPainter painter = getPainter();
        // A click anywhere in the text area cancels an open completion popup, since the caret the
        // popup was anchored to may move.
        painter.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                completionPopup.cancel();
            }
        });
    }

    private void setupInspector() {
        new MarkerArea(this);
        problemInspector = new ProblemInspector();
        addCodeInspector(problemInspector);
        // Automatic inspection is off. The listener below calls inspectCode for inserts and
        // removals, while attribute-only changes arriving through changedUpdate are ignored.
        setAutoInspecting(false);

        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent documentEvent) {
                inspectCode();
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                inspectCode();
            }

            public void changedUpdate(DocumentEvent documentEvent) {
            }
        });
    }

    private void setupTooltip() {
        final CodeEditorPainter painter = getPainter();
        // Converts the pointer position to a document offset and shows the message of the problem
        // covering it, or clears the tooltip when there is none. It uses the problem list stored
        // by the last inspection.
        painter.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent event) {
                int x = event.getX();
                int y = event.getY();
                int offset = xyToOffset(x, y);
                EditorProblem problem = problemInspector.getProblem(offset);
                if (problem != null) {
                    painter.setToolTipText(problem.getMessage());
                } else {
                    painter.setToolTipText(null);
                }
            }
        });
    }

    @Override
    public void buildSettingsMenu(MenuBuilder menuBuilder) {
        super.buildSettingsMenu(menuBuilder);
        menuBuilder.add(codeCompletionSettingsAction, MenuBuilder.SETTINGS_GROUP);
    }

    public void buildCodeMenu(MenuBuilder menuBuilder) {
        menuBuilder.add(testCompileAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(completeCodeAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(insertFromGalleryAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(rescanCustomCodeClassFilesAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(showCodeInspectionAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(showCodeAnalysisAction, MenuBuilder.ACTION_GROUP);
    }

    @Override
    public void buildHelpMenu(MenuBuilder menuBuilder) {
        super.buildHelpMenu(menuBuilder);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(showJavadocAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(showJavadocForSelectionAction, MenuBuilder.ACTION_GROUP);
    }

    @Override
    protected void buildPopupMenu(MenuBuilder menuBuilder) {
        super.buildPopupMenu(menuBuilder);
        menuBuilder.add(insertFromGalleryAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(showJavadocAction, MenuBuilder.ACTION_GROUP);
    }

    public void testCompile() {
        codeAnalysisService.clearCache();
    }

    /**
     * Only keystroke triggers reset the anchor offset and skip lines whose trimmed text starts
     * with "//"; a code line with a trailing comment is still completed. Other calls reuse the
     * offset from the last keystroke, which starts at 0.
     */
    public void completeCode(boolean fromKeystroke) {
        if (fromKeystroke) {
            completionCaretOffset = getCaretPosition();
            int lineNumber = getLineNumber(completionCaretOffset);
            String lineText = getLineText(lineNumber);
            if (lineText.trim().startsWith("//")) return;
        }

        // The whole text and the caret offset go to the analysis source. A null result cancels the
        // popup, just as moving the caret before the anchor does.
        List completions = codeAnalysisService.getCompletionsAt(getText(), getCaretPosition());
        if (getCaretPosition() < completionCaretOffset || completions == null) {
            completionPopup.cancel();
        } else {
            completionPopup.setCompletionProposals(completions);
            // A hidden popup opens one line height below the caret's screen position, so it does
            // not cover the current line. An already visible popup is refreshed and closes when no
            // proposals remain.
            if (!completionPopup.isPopupVisible()) {
                Point onScreen = getCaretLocationOnScreen();
                completionPopup.showPopup(onScreen.x, onScreen.y + getLineHeight());
            } else {
                if (completions.size() == 0) {
                    completionPopup.cancel();
                }
            }
        }
    }

    public CompletionPopup getCompletionPopup() {
        return completionPopup;
    }

    public void rescanCustomCodeClassFiles() {
        codeAnalysisService.reloadCompletions();
    }

    public void showJavadocOverview() {
        openJavadocFile(Install4JApplication.getInstance().getJavadocDir(), "index.html");
    }

    /**
     * Resolves the expression at the caret to a class path. Null means nothing could be resolved,
     * and this is reported in the editor rather than in a dialog.
     */
    public void showJavadoc() {
        String className = codeAnalysisService.resolveExpression(getText(), getCaretPosition());
        if (className == null) {
            showMessage(
                    "No Javadoc is available at the current caret position."
            );
            return;
        }

        showJavadocInternal(className, true);
    }

    /**
     * Used with an explicit class path; any problem is reported in a warning dialog rather than in
     * the editor.
     */
    public void showJavadoc(String className) {
        showJavadocInternal(className, false);
    }

    /**
     * Paths starting with "com/install4j/" open from the application's own Javadoc directory. Any
     * other path needs a JDK with an existing Javadoc directory, checked in this order: runtime
     * type not JRE, JDK settings present, directory not empty, directory exists. Each failure
     * returns with its own message.
     */
    private void showJavadocInternal(String className, boolean inEditor) {
        if (className.startsWith("com/install4j/")) {
            openJavadocFile(Install4JApplication.getInstance().getJavadocDir(), className);
        } else {
            String hint = " Please check the \"Java editor settings\".";

            ApplicationInfo applicationInfo = mainWindow.getProject().getApplicationInfo();
            if (applicationInfo.getJavaRuntimeType() == JavaRuntimeType.RUNTIME_JRE) {
                showJavadocMessage("No JDK was configured." + hint, inEditor);
                return;
            }

            JdkSettings jdkSettings = applicationInfo.getJdkSettings();
            if (jdkSettings == null) {
                showJavadocMessage("The configured JDK cannot be found." + hint, inEditor);
                return;
            }

            String javadocDirectory = jdkSettings.getJavadocDirectory();
            if (javadocDirectory.length() == 0) {
                showJavadocMessage("No Javadoc directory was specified." + hint, inEditor);
                return;
            }

            File javadocFile = new File(javadocDirectory);
            if (!javadocFile.exists()) {
                showJavadocMessage("The configured Javadoc directory does not exist." + hint, inEditor);
                return;
            }

            // If the Javadoc directory has an "api" subfolder, that subfolder becomes the root, so
            // both a docs folder and its api folder work. For example, with
            // docs/api/java/lang/String.html, the path java/lang/String.html resolves inside
            // docs/api.
            File apiDir = new File(javadocFile, "api");
            if (apiDir.exists()) javadocFile = apiDir;

            openJavadocFile(javadocFile, className);
        }
    }

    private void showJavadocMessage(String message, boolean inEditor) {
        if (inEditor) showMessage(message);
        else Install4jGui.showMessageDialog(this, message, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Splits off a fragment at the first '#'. For example, "com/install4j/api/Util.html#foo"
     * becomes the file com/install4j/api/Util.html and the fragment "#foo". The fragment is
     * appended to the file URL rather than to the file path.
     */
    private void openJavadocFile(File javadocDir, String path) {
        int hashIndex = path.indexOf('#');
        String subPath;
        String htmlRef = null;
        if (hashIndex < 0) {
            subPath = path;
        } else {
            subPath = path.substring(0, hashIndex);
            htmlRef = path.substring(hashIndex);
        }

        File javadocFile = new File(javadocDir, subPath);
        if (!javadocFile.exists()) {
            showMessage(javadocFile.getPath() + " does not exist");
        }

        try {
            String urlString = javadocFile.toURL().toExternalForm();
            if (htmlRef != null) urlString += htmlRef;
            GUIHelper.showURL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JDK settings are captured before the dialog is shown so that isJdkChanged can compare
     * them afterwards. The index is rebuilt only when the Java home differs, but the code is
     * re-inspected after every call.
     */
    public void showCodeCompletionSettings() {
        if (codeCompletionSettingsDialog == null) {
            codeCompletionSettingsDialog = JavaEditorSettingsPanel.create(getParentWindow(), mainWindow);
        }

        JdkSettings original = mainWindow.getProject().getApplicationInfo().getJdkSettings();
        codeCompletionSettingsDialog.setVisible(true);
        // Picks up a completion delay that may have been changed in the settings.
        keyHandler.updateTimerDelay();

        if (isJdkChanged(original)) {
            codeAnalysisService.refreshIndex();
        }

        inspectCode();
    }

    /**
     * Both null counts as unchanged and exactly one null as changed. Otherwise only the Java home
     * is compared, so other JDK setting edits do not trigger a refresh; the original's Java home
     * must not be null.
     */
    private boolean isJdkChanged(JdkSettings original) {
        JdkSettings changed = mainWindow.getProject().getApplicationInfo().getJdkSettings();
        if (original == null && changed == null) return false;
        if (original == null || changed == null) return true;
        return !original.getJavaHome().equals(changed.getJavaHome());
    }

    /**
     * Tags and category are reapplied on every call. A non-null snippet is inserted at the caret,
     * which fires the document listener and so re-inspects the code.
     */
    public void insertFromGallery() {
        if (codeGalleryDialog == null) {
            codeGalleryDialog = CodeGalleryDialog.create(getParentWindow());
        }
        codeGalleryDialog.setTagsAndCategory(codeGalleryTags, codeGalleryCategory);
        String selectedSnippet = codeGalleryDialog.getSelectedSnippet();
        if (selectedSnippet != null) {
            try {
                getDocument().insertString(getCaretPosition(), selectedSnippet, null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    static {
        // Registers editor actions by name. Each TypedEditorAction is bound to
        // JavaCodeEditor.class and returns the action instance of the editor passed to
        // createAction, so setupActions must have run on that editor.
        InputHandler.addAction("Test Compile", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor editor) {
                return editor.getTestCompileAction();
            }
        });

        InputHandler.addAction("Complete Code", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor editor) {
                return editor.getCompleteCodeAction();
            }
        });

        InputHandler.addAction("Insert From Code Gallery", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor editor) {
                return editor.getInsertFromCodeGalleryAction();
            }
        });

        InputHandler.addAction("Rescan Custom Code Class Files", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor editor) {
                return editor.getRescanCustomCodeClassFilesAction();
            }
        });

        InputHandler.addAction("Show Javadoc", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor editor) {
                return editor.getShowJavadocAction();
            }
        });

        InputHandler.addAction("Show Javadoc Overview", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor editor) {
                return editor.getShowJavadocForSelectionAction();
            }
        });

        InputHandler.addAction("Java Editor Settings", new TypedEditorAction<JavaCodeEditor>(JavaCodeEditor.class) {
            @Override
            protected Action createAction(JavaCodeEditor editor) {
                return editor.getCodeCompletionSettingsAction();
            }
        });

    }
}
