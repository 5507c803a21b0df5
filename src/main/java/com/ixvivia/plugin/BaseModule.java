package com.ixvivia.plugin;

// A module of the plug-in (CsUser, CsPay) that is handed to the channel adapter.
public class BaseModule {
}
