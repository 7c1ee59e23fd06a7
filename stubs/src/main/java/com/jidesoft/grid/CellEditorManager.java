// Stand-in for the JIDE commercial grid's CellEditorManager: registry of cell editor factories by type and EditorContext.
package com.jidesoft.grid;

import java.awt.Font;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

import com.jidesoft.converter.DateConverter;

public class CellEditorManager {

    private static final Map<Class, Map<EditorContext, CellEditorFactory>> factories = new HashMap<Class, Map<EditorContext, CellEditorFactory>>();
    private static boolean initialized;

    private CellEditorManager() {
    }

    public static synchronized void registerEditor(Class type, CellEditorFactory factory, EditorContext context) {
        Map<EditorContext, CellEditorFactory> byContext = factories.get(type);
        if (byContext == null) {
            byContext = new HashMap<EditorContext, CellEditorFactory>();
            factories.put(type, byContext);
        }
        byContext.put(context == null ? EditorContext.DEFAULT_CONTEXT : context, factory);
    }

    public static void registerEditor(Class type, CellEditorFactory factory) {
        registerEditor(type, factory, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void unregisterEditor(Class type, EditorContext context) {
        Map<EditorContext, CellEditorFactory> byContext = factories.get(type);
        if (byContext != null) {
            byContext.remove(context == null ? EditorContext.DEFAULT_CONTEXT : context);
        }
    }

    public static void unregisterEditor(Class type) {
        unregisterEditor(type, EditorContext.DEFAULT_CONTEXT);
    }

    /**
     * The factory for the type and context; else the type's default; else those of its wrapper
     * type and its superclasses. Null when there is none.
     */
    public static synchronized CellEditorFactory getEditorFactory(Class type, EditorContext context) {
        if (context == null) {
            context = EditorContext.DEFAULT_CONTEXT;
        }
        for (Class c = type; c != null; c = c.getSuperclass()) {
            Map<EditorContext, CellEditorFactory> byContext = factories.get(c.isPrimitive() ? wrapper(c) : c);
            if (byContext == null && c.isPrimitive()) {
                byContext = factories.get(c);
            }
            if (byContext != null) {
                CellEditorFactory factory = byContext.get(context);
                if (factory == null) {
                    factory = byContext.get(EditorContext.DEFAULT_CONTEXT);
                }
                if (factory != null) {
                    return factory;
                }
            }
        }
        return null;
    }

    public static CellEditor getEditor(Class type, EditorContext context) {
        CellEditorFactory factory = getEditorFactory(type, context);
        return factory == null ? null : factory.create();
    }

    public static CellEditor getEditor(Class type) {
        return getEditor(type, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void initDefaultEditor() {
        if (initialized) {
            return;
        }
        initialized = true;
        registerEditor(Object.class, new CellEditorFactory() {
            public CellEditor create() {
                return new TextFieldCellEditor(String.class);
            }
        });
        registerEditor(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new TextFieldCellEditor(String.class);
            }
        });
        Class[] numbers = {Integer.class, Long.class, Short.class, Byte.class, Double.class, Float.class};
        for (final Class number : numbers) {
            registerEditor(number, new CellEditorFactory() {
                public CellEditor create() {
                    return new TextFieldCellEditor(number);
                }
            });
        }
        registerEditor(Boolean.class, new CellEditorFactory() {
            public CellEditor create() {
                return new BooleanCheckBoxCellEditor();
            }
        });
        registerEditor(Font.class, new CellEditorFactory() {
            public CellEditor create() {
                return new FontCellEditor();
            }
        });
        registerEditor(Date.class, new CellEditorFactory() {
            public CellEditor create() {
                return new DateCellEditor();
            }
        });
        registerEditor(Date.class, new CellEditorFactory() {
            public CellEditor create() {
                return new DateCellEditor(DateConverter.DATETIME_CONTEXT);
            }
        }, DateCellEditor.DATETIME_CONTEXT);
        registerEditor(String[].class, new CellEditorFactory() {
            public CellEditor create() {
                return new StringArrayCellEditor();
            }
        });
        registerEditor(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new MultilineStringCellEditor();
            }
        }, MultilineStringCellEditor.CONTEXT);
    }

    static Class wrapper(Class type) {
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
