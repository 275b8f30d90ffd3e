/*
 * Small replacement for the support library's FileProvider (not served by the registries here):
 * getUriForFile gives a content URI under the authority, naming the file by its absolute path.
 */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // This ignores the provider's configured paths, for which the real FileProvider throws on
        // files outside them.
        return new Uri.Builder().scheme("content").authority(authority)
                .path("root" + file.getAbsolutePath()).build();
    }
}
