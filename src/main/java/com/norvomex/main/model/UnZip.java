/*
 * Holds a folder name and a start path, and derives a numeric id from the name.
 */
package com.norvomex.main.model;

public class UnZip {
	public int id = 0;
	public String getStartPath() {
		return startPath;
	}

	public void setStartPath(String startPath) {
		this.startPath = startPath;
	}

	private String startPath;
	
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String folder) {
		this.name = folder;
		// The id is the text between the first two underscores, so "a_12_b" gives 12. Non-numeric
		// text gives 0, and a name with fewer than two underscores leaves id as it was.
		int start = this.name.indexOf("_");
		int end = this.name.indexOf("_", start + 1);
		if (start > -1 && end > -1) {
			String sub = this.name.substring(start + 1, end);
			try {
				id = Integer.parseInt(sub);
			} catch (Exception e) {
				id = 0;
			}
		}
	}
}
