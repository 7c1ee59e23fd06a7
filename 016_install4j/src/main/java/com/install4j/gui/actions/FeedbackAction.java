package com.install4j.gui.actions;

import com.welneria.framework.util.OsInfo;
import com.install4j.Install4JApplication;

/**
 * Opens the mail form for feedback, with product, platform and version as query options.
 */
public class FeedbackAction extends MailAction
{
    public FeedbackAction()
    {
        super("Send Feedback", "feedback");
        putValue(SHORT_DESCRIPTION, "Opens a web browser with the feedback form for install4j");
    }

    protected String getExtraOptions()
    {
        return "type=feedback&product=install4j&platform=" + encode(OsInfo.getPlatformName(false)) + "&version=" + encode(Install4JApplication.VERSION);
    }
}
