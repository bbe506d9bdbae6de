/*
 * Loads a JSON configuration file once into a shared singleton and applies its fields to a WebFx
 * window. The first getInstance call creates the instance, and later calls return it whatever path
 * they pass. Construction reads and parses the whole file, and a missing, unreadable or malformed
 * file becomes an IllegalArgumentException. setUpWebFx then copies the title, default HTML, icon
 * and size, skipping keys that are absent.
 */
package wfx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/* Configuration grâce à un fichier JSON
	let json = {
		// Titre de la fenêtre
		"title": "Titre",
		// En dessous comment charger une page HTML par défaut
		// Soit par un fichier grâce au champ file
		// Ou par une variable interne
		"defaultHtml" : {
			"file": false,
			"html": "<h1>Par mon chemin, hors mon stork !</h1>",
		},
		// Icône de la fenêtre
		"icon" : "test/icon.png",
		// Dimension de la fenêtre
		"width": 500,
		"height": 500
	};
*/

public class WebFxConfig {

	/**
	 * Set by whichever getInstance overload runs first and never reset afterwards.
	 */
	private static WebFxConfig instance;

	/**
	 * Set to true once a constructor starts loading; setUpWebFx does nothing while it is false.
	 */
	protected boolean ini = false;

	protected String path = "file/webfx/config.json";

	protected JSONObject json;

	public static WebFxConfig getInstance() throws IllegalArgumentException {
		if (instance == null) {
			instance = new WebFxConfig();
		}
		return instance;
	}

	/**
	 * The path is used only when no instance exists yet; otherwise it is ignored.
	 */
	public static WebFxConfig getInstance(String path) throws IllegalArgumentException {
		if (instance == null) {
			instance = new WebFxConfig(path);
		}
		return instance;
	}

	private WebFxConfig() {
		if (this.path == null) {
			return;
		}
		this.ini = true;
		String c = this.fileGetContent(this.path);
		if (c == null) {
			throw new IllegalArgumentException("Fichier introuvable");
		}
		try {
			this.json = new JSONObject(c);
		} catch (JSONException ex) {
			throw new IllegalArgumentException("JSON invalide");
		}
	}

	private WebFxConfig(String path) {
		File f = new File(path);
                if (f.exists() && f.canRead()) {
                        this.ini = true;
                        this.path = path;
                        String c = this.fileGetContent(this.path);
                        if (c == null) {
                                throw new IllegalArgumentException("Fichier introuvable");
                        }
                        try {
                                this.json = new JSONObject(c);
                        } catch (JSONException ex) {
                                throw new IllegalArgumentException("JSON invalide");
                        }
                } else {
                        throw new IllegalArgumentException("Fichier introuvable");
                }
		
	}

	public void setUpWebFx(WebFx webFx) {
		if (!this.ini) {
			return;
		}
		if (this.json.has("title")) {
			webFx.setTitle(this.json.getString("title"));
		}
		if (this.json.has("defaultHtml")) {
			JSONObject defaultHtml = this.json.getJSONObject("defaultHtml");
			// "file" is required inside defaultHtml, because getBoolean throws JSONException if it
			// is missing or not a boolean; when it is true, "html" is treated as a file path
			// rather than markup.
			if (defaultHtml.getBoolean("file")) {
				webFx.setHtmlFile(defaultHtml.getString("html"));
			} else {
				webFx.setHtml(defaultHtml.getString("html"));
			}
		}
		if (this.json.has("icon")) {
			webFx.setIcon(this.json.getString("icon"));
		}
		// Size is applied only when both keys are present; a lone width or height is ignored.
		if (this.json.has("width") && this.json.has("height")) {
			webFx.setSize(this.json.getInt("width"), this.json.getInt("height"));
		}
	}

	/**
	 * Returns the file's text, or null if the file is absent, unreadable or fails while being
	 * read.
	 */
	private String fileGetContent(String path) {

		File f = new File(path);
		if (!f.exists() || !f.canRead()) {
			return null;
		}

		String fileContent = "";
		BufferedReader bufferedReader = null;
		String line;

		try {
			bufferedReader = new BufferedReader(new FileReader(f));
			// readLine drops line terminators, so lines are joined with no separator; a file
			// holding "{" and "}" on two lines yields "{}".
			while ((line = bufferedReader.readLine()) != null) {
				fileContent += line;
			}
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			System.err.println("Le fichier est introuvable : " + e.getMessage());
			return null;
		} catch (IOException e) {
			System.err.println("Impossible de lire le fichier : " + e.getMessage());
			return null;
		}

		// An empty file yields "", which JSONObject rejects, so the constructor reports invalid
		// JSON.
		return fileContent;

	}

}
