package edu.garrador.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Util {

    /**
     * Rewrites the file with every occurrence of target replaced by replacement.
     */
    public static void replaceSelected(File file, String target, String replacement) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), text.replace(target, replacement).getBytes(StandardCharsets.UTF_8));
    }
}
