// Stand-in for the Share2 share helper (gdut.bsx.share2 is not served here): shares text through
// the system chooser with a plain ACTION_SEND intent. SDKBridge keeps build()'s result in a
// Share2.Builder variable and calls shareBySystem() on it, so build() returns the Builder.
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;

public final class Share2 {
    private Share2() {
    }

    public static final class Builder {
        private final Activity activity;
        private String contentType = "text/plain";
        private String textContent;
        private String title;
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnActivityResult(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder build() {
            return this;
        }

        /** Opens the system chooser for an ACTION_SEND of the text, for result when asked. */
        public void shareBySystem() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(contentType);
            // Only text is sent, as EXTRA_TEXT, whatever type setContentType gave. Share2 can also
            // share images and files by uri, which this stub does not handle.
            intent.putExtra(Intent.EXTRA_TEXT, textContent);
            activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
        }
    }
}
