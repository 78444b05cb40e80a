// Stand-in for the small McablylxJson bean-file library (not published anywhere): a bean is kept
// in its file as UTF-8 JSON, written and read with Gson.
package com.mcablylx.mcablylxjson;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class McablylxJson {

	private static final Gson GSON = new Gson();

	private McablylxJson() {
	}

	public static <T> T readBean(Class<T> type, File file) {
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return GSON.fromJson(reader, type);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void writeBean(Object bean, File file) {
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			GSON.toJson(bean, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
