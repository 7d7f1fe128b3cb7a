// Stand-in for the game's Resource: one file found in the resources (here on the classpath).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Resource {
    private final URL url;

    public Resource(URL url) {
        this.url = url;
    }

    // Host: the file's bytes.
    public InputStream open() throws IOException {
        return url.openStream();
    }
}
