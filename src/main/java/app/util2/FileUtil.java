package app.util2;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class FileUtil {
    public static final FileUtil INSTANCE = new FileUtil();

    private FileUtil() {
    }

    private final void deleteRecursively(File file) {
        if (file.exists()) {
            if (!file.isFile()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                for (File subFile : files) {
                    Intrinsics.checkNotNullExpressionValue(subFile, "subFile");
                    deleteRecursively(subFile);
                }
            }
            file.delete();
        }
    }

    public final void closeQuietly(Closeable... closeables) {
        Intrinsics.checkNotNullParameter(closeables, "closeables");
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final String readFile(String path) {
        FileInputStream inputStream = null;
        Intrinsics.checkNotNullParameter(path, "path");
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((read = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            String content = new String(bytes.toByteArray(), Charsets.UTF_8);
            sb.append(StringsKt.replace(content, "\u0000", "", false));
        } catch (Exception e) {
            Log.d("APP_DEBUG", "readFile", e);
            closeQuietly(new FileInputStream[]{inputStream});
            return null;
        }
        closeQuietly(new FileInputStream[]{inputStream});
        return sb.toString();
    }

    public final void createFile(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            File parentFile2 = file.getParentFile();
            if (parentFile2 != null) {
                parentFile2.mkdirs();
            }
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final void deletePath(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        deleteRecursively(new File(path));
    }

    public final void writeFile(String content, String path) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(path, "path");
        File file = new File(path);
        createFile(path);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] bytes = content.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            int chunkSize = 4096;
            if (bytes.length < 4096) {
                chunkSize = bytes.length;
            }
            for (int offset = 0; offset < bytes.length; offset += chunkSize) {
                outputStream.write(bytes, offset, Math.min(chunkSize, bytes.length - offset));
            }
            outputStream.flush();
        } catch (Exception e) {
            try {
                file.delete();
            } catch (Exception ignored) {
            }
            Log.d("APP_DEBUG", "writeFileContent", e);
        }
        closeQuietly(new FileOutputStream[]{outputStream});
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
