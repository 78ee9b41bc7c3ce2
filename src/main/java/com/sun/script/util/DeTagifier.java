package com.sun.script.util;

import java.io.IOException;
import java.io.Reader;

/** Keeps only the code inside the <% %> blocks of a page. */
public class DeTagifier {

    public String parse(Reader reader) throws IOException {
	if (reader == null) {
	    return null;
	}
	StringBuilder page = new StringBuilder();
	char[] buffer = new char[4096];
	int n;
	while ((n = reader.read(buffer)) != -1) {
	    page.append(buffer, 0, n);
	}
	StringBuilder code = new StringBuilder();
	int start = page.indexOf("<%");
	while (start != -1) {
	    int end = page.indexOf("%>", start + 2);
	    if (end == -1) {
		end = page.length();
	    }
	    code.append(page, start + 2, end).append('\n');
	    start = page.indexOf("<%", end);
	}
	return code.toString();
    }
}
