/*
 * Checks that every int resource id aapt wrote into R.txt equals the field of the same class and
 * name in the compiled R, read by reflection.
 */
package galtenor.bodong.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Every id that aapt gives a resource of res/ is the one that the kept R.java gives it. */
public class RTxtConsistencyTest {

    @Test
    public void aaptIdsMatchTheKeptRJava() throws Exception {
        File rTxt = new File("target/aapt-r/R.txt");
        assertTrue("aapt wrote no R.txt", rTxt.isFile());
        int checked = 0;
        for (String line : Files.readAllLines(rTxt.toPath(), StandardCharsets.UTF_8)) {
            // A line such as "int id go_home <value>" splits into type, class, name and value; the
            // limit of 4 keeps the value whole.
            String[] f = line.split(" ", 4);
            // Skips int[] arrays and the styleable index entries, which are not ids.
            if (!"int".equals(f[0]) || "styleable".equals(f[1])) {
                continue;
            }
            Field field = Class.forName("galtenor.bodong.com.R$" + f[1]).getField(f[2]);
            // Integer.decode reads the hex form aapt writes.
            assertEquals(f[1] + "." + f[2], field.getInt(null), Integer.decode(f[3]).intValue());
            checked++;
        }
        // Fails when R.txt holds no int entry at all.
        assertTrue(checked > 0);
    }
}
