import com.install4j.api.laf.LookAndFeelHandler;

import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/**
 * Sample implementation of a look and feel handler that installs the Nimbus look and feel.
 */
public class SampleLookAndFeelHandler implements LookAndFeelHandler {

	@Override
	public void applyLookAndFeel(boolean darkDesktop) throws Exception {
		// Installs Nimbus regardless of darkDesktop; setLookAndFeel failures propagate to the
		// caller.
		UIManager.setLookAndFeel(new NimbusLookAndFeel());
	}
}
