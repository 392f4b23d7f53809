/*
 * Loads newline-separated entries from the app_black_list asset into a list, and exposes a static
 * set plus a volatile flag shared across threads.
 */
package app.netmonitor;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlackListLoader {

    public static final Set<String> blackListSet = new HashSet<>();
    public static volatile boolean blackListLoaded = false;


    public static List<String> readBlackList(Context context) {
        List<String> blackList = new ArrayList<>();
        try (InputStream inputStream = context.getAssets().open("app_black_list");
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[10240];
            int length;
            // Collects the whole asset in 10 KB chunks before decoding, so a UTF-8 character split
            // across chunks still decodes correctly.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            String content = new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
            // Trimming also strips a trailing carriage return; blank lines stay as empty strings,
            // while split drops trailing empty pieces.
            for (String item : content.split("\n")) {
                blackList.add(item.trim());
            }
            return blackList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return blackList;
    }

}
