package smallparts;

import com.install4j.api.laf.LookAndFeelHandler;
import org.junit.jupiter.api.Test;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class LookAndFeelHandlerTest {
    @Test
    void handlerNamedInTheProjectInstallsNimbus() throws Exception {
        LookAndFeel before = UIManager.getLookAndFeel();
        try {
            LookAndFeelHandler handler = (LookAndFeelHandler)Class.forName("SampleLookAndFeelHandler").getDeclaredConstructor().newInstance();
            handler.applyLookAndFeel(false);
            assertInstanceOf(NimbusLookAndFeel.class, UIManager.getLookAndFeel());
        } finally {
            UIManager.setLookAndFeel(before);
        }
    }
}
