package com.install4j.d.notarization;

import com.melmedor.Logger;
import com.melmedor.exceptions.BuildException;
import com.install4j.media.MediaBuilder;

import java.io.IOException;

/**
 * Notarizes with an App Store Connect API key through notarytool. No password is typed, so no
 * pseudo-terminal is needed.
 */
public class ApiKeyNotarizer extends NotarytoolNotarizer {
    public ApiKeyNotarizer(MediaBuilder settings, Logger log, NotarizationCredentials credentials) throws BuildException, IOException, InterruptedException {
        super(settings, log, credentials);
    }

    @Override
    protected boolean usePty() {
        return false;
    }
}
