/*
 * Loads binary game data. readRecords splits a resource into byte records after a leading count
 * byte, and loadModel returns the first child of the World found in an M3G file.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

public final class ResourceLoader {

    public final byte[][] readRecords(String path) {
        byte[][] records = null;
        try {
            DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream(path));
            // Each record is gathered in this fixed 215-byte buffer. A longer record throws, and
            // the catch then makes the whole call return null.
            byte[] buffer = new byte[215];
            byte recordCount;
            // The first byte is the record count, read as a signed value from -128 to 127; for
            // example, 0x03 yields three records.
            records = new byte[recordCount = dataInputStream.readByte()][];
            for (int i = 0; i < recordCount; i++) {
                byte value;
                int length = 0;
                // each record ends with a -1 byte
                while ((value = dataInputStream.readByte()) != -1) {
                    buffer[length] = value;
                    length++;
                }
                records[i] = new byte[length];
                System.arraycopy(buffer, 0, records[i], 0, length);
            }
            dataInputStream.close();
            return records;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Node loadModel(String model) {
        Object3D[] objects = null;
        try {
            objects = Loader.load(model);
        } catch (Exception ex) {
            System.out.println(" Loading  M3G  problem   " + model + "  " + ex);
        }
        // Returns the first child of the first World among the loaded roots, or null when none is
        // a World.
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof World) {
                return ((World) objects[i]).getChild(0);
            }
        }
        return null;
    }
}
