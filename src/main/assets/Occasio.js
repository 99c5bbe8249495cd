// The app's web content script; the bundled interfaces define their own.
