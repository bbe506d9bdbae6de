package wfx;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

/* Fenêtre JavaFX contenant une WebView (à créer sur le thread JavaFX)
	WebFx webFx = new WebFx();
	WebFxConfig.getInstance().setUpWebFx(webFx);
	webFx.show();
*/

public class WebFx extends Stage {

	protected WebView webView = new WebView();

	// Page temporaire : le HTML chargé depuis un fichier peut lire les fichiers locaux (CSS, images)
	protected File page;

	public WebFx() {
		this.setScene(new Scene(this.webView));
	}

	public void setHtml(String html) {
		try {
			File previous = this.page;
			this.page = File.createTempFile("webfx", ".html");
			this.page.deleteOnExit();
			Files.writeString(this.page.toPath(), html);
			this.setHtmlFile(this.page.getPath());
			if (previous != null) {
				previous.delete();
			}
		} catch (IOException e) {
			System.err.println("Impossible d'afficher le HTML : " + e.getMessage());
		}
	}

	public void setHtmlFile(String path) {
		this.webView.getEngine().load(new File(path).toURI().toString());
	}

	public void setIcon(String path) {
		this.getIcons().setAll(new Image(new File(path).toURI().toString()));
	}

	public void setSize(int width, int height) {
		this.setWidth(width);
		this.setHeight(height);
	}

}
