package com.norvomex.main;

import android.graphics.ImageDecoder;
import android.os.Build;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The device's decoder of image files (MediaStore.Images.Media.insertImage reads the file through it): Robolectric's
 * legacy ImageDecoder decodes streams but not file descriptors, which SDK 31+ hands it (with a length) for files.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = Build.VERSION_CODES.S)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	@Implementation(minSdk = Build.VERSION_CODES.S)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
		return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
	}
}
