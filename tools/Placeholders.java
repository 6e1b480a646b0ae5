/*
 * Reads SPEC line by line, skips blank and comment lines, and splits each entry on whitespace. It
 * creates the target's parent folders, then writes either a solid-colour PNG or, through writeWav,
 * a silent WAV whose little-endian header fields come from le.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Build step (run by tools/android-prepare.sh with `java tools/Placeholders.java SPEC OUTDIR`): writes the app's
 * placeholder art, one solid colour each, from the text list SPEC, so that no binary file is kept in git.
 * A line is `path width height #RRGGBB` for a PNG, or `path wav millis` for a silent sound.
 */
public class Placeholders {
    public static void main(String[] args) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(args[0]));
        for (String line : lines) {
            line = line.trim();
            // Only whole lines starting with # are skipped; a #RRGGBB field comes after the path,
            // so it never triggers this.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            Path out = Paths.get(args[1], f[0]);
            // Nested paths under OUTDIR may name folders that don't exist yet, and the writes
            // below would fail without them.
            Files.createDirectories(out.getParent());
            if (f[1].equals("wav")) {
                writeWav(out.toFile(), Integer.parseInt(f[2]));
                continue;
            }
            int w = Integer.parseInt(f[1]);
            int h = Integer.parseInt(f[2]);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            // getRGB carries full alpha, so every pixel of the ARGB image is opaque.
            int rgb = Color.decode(f[3]).getRGB();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ImageIO.write(img, "png", out.toFile());
        }
    }

    /** 8 kHz, 8-bit mono silence. */
    private static void writeWav(File file, int millis) throws IOException {
        // 8000 one-byte samples per second is 8 bytes per millisecond: 250 ms gives 2000 data
        // bytes.
        int n = 8 * millis;
        try (OutputStream o = Files.newOutputStream(file.toPath())) {
            o.write("RIFF".getBytes());
            // The RIFF size counts everything after this field: 4 for "WAVE", 24 for the fmt
            // chunk, 8 for the data header, plus n.
            le(o, 36 + n, 4);
            o.write("WAVEfmt ".getBytes());
            le(o, 16, 4);
            // PCM format, one channel, 8000 Hz, byte rate 8000 (rate times one byte), block align
            // 1, 8 bits.
            le(o, 1, 2);
            le(o, 1, 2);
            le(o, 8000, 4);
            le(o, 8000, 4);
            le(o, 1, 2);
            le(o, 8, 2);
            o.write("data".getBytes());
            le(o, n, 4);
            for (int i = 0; i < n; i++) {
                // 8-bit PCM is unsigned with midpoint 128, so 128 is silence, not 0.
                o.write(128);
            }
        }
    }

    private static void le(OutputStream o, int v, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            // Lowest byte first: 8000 (0x1F40) in 4 bytes gives 40 1F 00 00.
            o.write((v >> (8 * i)) & 0xff);
        }
    }
}
