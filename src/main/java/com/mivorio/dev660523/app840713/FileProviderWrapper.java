/*
 * A FileProvider subclass that adds nothing; all behavior comes from FileProvider.
 */
package com.mivorio.dev660523.app840713;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
