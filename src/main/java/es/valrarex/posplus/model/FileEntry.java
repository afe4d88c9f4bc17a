package es.valrarex.posplus.model;

/**
 * Entry of the file picker: a path, its name and its type (13104 file, 13105 folder, 13106 parent).
 */
public class FileEntry {

	private String path;
	private String name;
	private int type;

	public FileEntry(String path, String name, int type) {
		this.path = path;
		this.name = name;
		this.type = type;
	}

	public String getPath() { return path; }

	public String getName() { return name; }

	public int getType() { return type; }

}
