package top.zibin.luban;

import java.io.File;

/**
 * Working stand-in for the Luban image compression library's OnCompressListener (not served by
 * the package registry): told on the main thread when compression starts, with the compressed
 * file, or with what went wrong.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
