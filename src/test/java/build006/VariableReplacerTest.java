package build006;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.config.InstallerProject;
import com.install4j.config.VariableReplacer;
import com.install4j.config2.VariableEntry;

import org.junit.jupiter.api.Test;

/** Compiler variables (%NAME%) replaced in project strings. */
class VariableReplacerTest {

    @Test
    void dollarSignInValueIsInsertedLiterally() throws Exception {
        InstallerProject project = new InstallerProject();
        VariableEntry price = new VariableEntry(project);
        price.setName("PRICE");
        price.setValue("$5");
        project.getProjectInfoSection().getVariables().getVariables().add(price);
        assertEquals("costs $5", new VariableReplacer(project).formatMessage("costs %PRICE%", false));
    }
}
