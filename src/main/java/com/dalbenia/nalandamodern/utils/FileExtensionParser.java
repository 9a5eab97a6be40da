package com.dalbenia.nalandamodern.utils;

/**
 * Splits a path or URL into its file name (without extension) and its extension,
 * e.g. new FileExtensionParser("http://host/files/report.pdf", '/', '.') gives "report" and "pdf".
 */
public class FileExtensionParser {

    private final String fullPath;
    private final char pathSeparator;
    private final char extensionSeparator;
    private String fileName;
    private String extension;

    public FileExtensionParser(String path, char pathSeparator, char extensionSeparator) {
        this.fullPath = path;
        this.pathSeparator = pathSeparator;
        this.extensionSeparator = extensionSeparator;
        parse();
    }

    /** Splits the path into file name and extension. */
    public void parse() {
        // A null path yields an empty name and an empty extension.
        String path = fullPath == null ? "" : fullPath;
        int separatorIndex = path.lastIndexOf(pathSeparator);
        int extensionIndex = path.lastIndexOf(extensionSeparator);
        // A dot counts only after the last separator: "dir.v2/readme" gives "readme" with no
        // extension, "a.tar.gz" gives "a.tar" and "gz", and ".profile" gives "" and "profile".
        if (extensionIndex > separatorIndex) {
            fileName = path.substring(separatorIndex + 1, extensionIndex);
            extension = path.substring(extensionIndex + 1);
        } else {
            fileName = path.substring(separatorIndex + 1);
            extension = "";
        }
    }

    public String getExtension() {
        return extension;
    }

    /** The file name without its extension. */
    public String getFileName() {
        return fileName;
    }
}
