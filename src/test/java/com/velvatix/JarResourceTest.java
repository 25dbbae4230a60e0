/*
 * Builds a jar holding one GIF of noisy pixels, then checks that JarResource loads it as a whole
 * ImageIcon. It also checks that null comes back for an entry the jar lacks and for a jar that
 * cannot be found. The jar is written into the folder that holds the test classes, and JarResource
 * is given only its file name.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Test;

public class JarResourceTest {

    @Test
    public void anIconOfAnySizeLoadsWholeAndAMissingEntryGivesNull() throws Exception {
        // A noisy 120x120 GIF is well over 8192 bytes.
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        // The fixed seed gives the same pixels, and so the same GIF bytes, on every run.
        Random random = new Random(1);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) image.setRGB(x, y, random.nextInt());
        }
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", gif);
        File jar = new File(new File(JarResourceTest.class.getResource("/").toURI()), "BigIcons.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("BigIcons/big.gif"));
            gif.writeTo(out);
        }
        JarResource icons = new JarResource("BigIcons.jar");
        ImageIcon icon = icons.getJarResourceImageIcon("BigIcons/big.gif");
        BufferedImage shown = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        shown.getGraphics().drawImage(icon.getImage(), 0, 0, null);
        // The expected colour comes from decoding the written GIF rather than from the first
        // image, because GIF keeps at most 256 colours. Pixel (119, 119) is the last one in row
        // order, so a load that stopped early would leave it at the black the new image starts
        // with.
        int lastPixel = ImageIO.read(new ByteArrayInputStream(gif.toByteArray())).getRGB(119, 119);
        assertEquals(lastPixel, shown.getRGB(119, 119));

        assertNull(icons.getJarResourceImageIcon("BigIcons/none.gif"));
        assertNull(icons.unzipFile("BigIcons/none.gif"));
        // File.delete removes a directory only when it is empty, and just returns false otherwise.
        new File("BigIcons").delete();
        assertNull(new JarResource("NoSuch.jar").getJarResourceStream("BigIcons/big.gif"));
    }
}
