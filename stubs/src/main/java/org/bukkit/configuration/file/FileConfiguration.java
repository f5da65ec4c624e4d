// Stand-in for the Bukkit API: a plug-in's config.yml, read and written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	Map<String, Object> map = new LinkedHashMap<>();

	public FileConfiguration(File file) {
		try (Reader r = new FileReader(file)) {
			Map<String, Object> m = new Yaml().load(r);
			if (m != null) map = m;
		} catch (IOException e) {
		}
	}

	/**
	 * Keys are looked up flat here. Bukkit treats dots in a path as nested sections.
	 */
	public int getInt(String key) {
		Object v = map.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public void set(String key, Object value) {
		map.put(key, value);
	}

	public void save(File file) {
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer w = new FileWriter(file)) {
			new Yaml(o).dump(map, w);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
