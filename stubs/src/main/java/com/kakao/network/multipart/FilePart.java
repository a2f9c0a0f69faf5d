// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// A file sent as a part of a multipart request body.
package com.kakao.network.multipart;

import java.io.File;

public class FilePart implements Part {
    private final String name;
    private final File file;

    public FilePart(String name, File file) {
        this.name = name;
        this.file = file;
    }

    @Override
    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
