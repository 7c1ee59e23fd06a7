// Stand-in for the JIDE commercial grid's CellRendererManager: registry of cell renderers by type and EditorContext.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager {

    private static final Map<Class, Map<EditorContext, TableCellRenderer>> renderers = new HashMap<Class, Map<EditorContext, TableCellRenderer>>();
    private static boolean initialized;

    private CellRendererManager() {
    }

    public static synchronized void registerRenderer(Class type, TableCellRenderer renderer, EditorContext context) {
        Map<EditorContext, TableCellRenderer> byContext = renderers.get(type);
        if (byContext == null) {
            byContext = new HashMap<EditorContext, TableCellRenderer>();
            renderers.put(type, byContext);
        }
        byContext.put(context == null ? EditorContext.DEFAULT_CONTEXT : context, renderer);
    }

    public static void registerRenderer(Class type, TableCellRenderer renderer) {
        registerRenderer(type, renderer, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void unregisterRenderer(Class type, EditorContext context) {
        Map<EditorContext, TableCellRenderer> byContext = renderers.get(type);
        if (byContext != null) {
            byContext.remove(context == null ? EditorContext.DEFAULT_CONTEXT : context);
        }
    }

    public static void unregisterRenderer(Class type) {
        unregisterRenderer(type, EditorContext.DEFAULT_CONTEXT);
    }

    /** The renderer for the type and context, else the type's default; null when there is none. */
    public static synchronized TableCellRenderer getRenderer(Class type, EditorContext context) {
        if (context == null) {
            context = EditorContext.DEFAULT_CONTEXT;
        }
        for (Class c = type; c != null; c = c.getSuperclass()) {
            Map<EditorContext, TableCellRenderer> byContext = renderers.get(c);
            if (byContext == null && c.isPrimitive()) {
                byContext = renderers.get(CellEditorManager.wrapper(c));
            }
            if (byContext != null) {
                TableCellRenderer renderer = byContext.get(context);
                if (renderer == null) {
                    renderer = byContext.get(EditorContext.DEFAULT_CONTEXT);
                }
                if (renderer != null) {
                    return renderer;
                }
            }
        }
        return null;
    }

    public static synchronized void initDefaultRenderer() {
        if (initialized) {
            return;
        }
        initialized = true;
        registerRenderer(Boolean.class, new BooleanCheckBoxCellRenderer());
        registerRenderer(String.class, new MultilineStringCellRenderer(), MultilineStringCellEditor.CONTEXT);
    }
}
