// Stand-in for Mojang's NativeImage: a decoded PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public record NativeImage(BufferedImage image) {
    /** Throws IOException on bytes that are not a PNG. */
    public static NativeImage read(InputStream stream) throws IOException {
        ImageReader png = ImageIO.getImageReadersByFormatName("png").next();
        png.setInput(ImageIO.createImageInputStream(stream));
        return new NativeImage(png.read(0));
    }
}
