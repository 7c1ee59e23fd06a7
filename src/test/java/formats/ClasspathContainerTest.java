package formats;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.welneria.framework.classpath.ClasspathArchiveEntry;
import com.welneria.framework.classpath.ClasspathContainer;

import org.junit.jupiter.api.Test;

/** The class path that the class selectors list classes from. */
class ClasspathContainerTest {

    @Test
    void archiveEntryWithoutFileAddsNoClasses() {
        ClasspathContainer container = new ClasspathContainer();
        container.addComponent(new ClasspathArchiveEntry());
        assertFalse(container.iterator().hasNext());
    }
}
