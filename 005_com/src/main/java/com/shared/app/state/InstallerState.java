package com.shared.app.state;

public class InstallerState {
}
