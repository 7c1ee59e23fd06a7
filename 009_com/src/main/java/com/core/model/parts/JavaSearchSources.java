package com.core.model.parts;

import com.app.config.components.jvmsearch.EnvJavaSource;
import com.app.config.components.jvmsearch.LocationJavaSource;
import com.app.config.components.jvmsearch.PathJavaSource;
import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The places a launcher looks for a JVM, in the order they are searched: directories,
 * environment variables and the search path.
 */
public class JavaSearchSources extends AbstractModel {
    private static final String ELEMENT = "searchSequence";
    private static final String DIRECTORY = "directory";
    private static final String ENV_VAR = "envVar";
    private static final String PATH = "path";

    private final List<AbstractModel> sources = new ArrayList<AbstractModel>();

    public JavaSearchSources(ConfigContext context) {
        super(context);
    }

    public List<AbstractModel> getSources() {
        return sources;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(ELEMENT);
        for (AbstractModel source : sources) {
            Element sourceElement = new Element(source instanceof LocationJavaSource ? DIRECTORY
                    : source instanceof EnvJavaSource ? ENV_VAR : PATH);
            source.saveToXml(sourceElement);
            element.addContent(sourceElement);
        }
        parent.addContent(element);
    }

    /**
     * Unknown kinds of source are skipped.
     */
    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element == null) {
            return;
        }
        sources.clear();
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            Element sourceElement = (Element)it.next();
            AbstractModel source;
            if (sourceElement.getName().equals(DIRECTORY)) {
                source = new LocationJavaSource(getContext());
            } else if (sourceElement.getName().equals(ENV_VAR)) {
                source = new EnvJavaSource(getContext());
            } else if (sourceElement.getName().equals(PATH)) {
                source = new PathJavaSource(getContext());
            } else {
                continue;
            }
            source.loadFromXml(sourceElement);
            sources.add(source);
        }
    }
}
