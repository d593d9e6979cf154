/*
 * Persists progress in the MIDP record store as one record of two bytes, the level index then
 * health, and reads it back into PlayScreen's static fields. Each method opens the store, works on
 * record 1 and closes it again, so no handle stays open between calls.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveStore
{
  RecordStore recordStore = null;
  
  public final void save()
  {
    try
    {
      this.recordStore = RecordStore.openRecordStore("TreasureTrove3D", true);
    }
    catch (Exception ex) {}
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(baos);
    try
    {
      // writeByte keeps only the low 8 bits, so only values from -128 to 127 survive a save and
      // load.
      out.writeByte(PlayScreen.levelIndex);
      out.writeByte(PlayScreen.health);
      
      byte[] buffer = baos.toByteArray();
      // On an empty store addRecord creates the first record, which gets ID 1, and later saves
      // overwrite that ID.
      if (this.recordStore.getNumRecords() == 0) {
        this.recordStore.addRecord(buffer, 0, buffer.length);
      } else {
        this.recordStore.setRecord(1, buffer, 0, buffer.length);
      }
    }
    catch (Exception error)
    {
      System.out.println("writeRecord" + error);
    }
    finally
    {
      try
      {
        baos.close();
        out.close();
        this.recordStore.closeRecordStore();
      }
      catch (Exception ex) {}
    }
  }
  
  public final void load()
  {
    // The stream reads only the first two bytes of this buffer.
    byte[] recBuffer = new byte[30];
    try
    {
      this.recordStore = RecordStore.openRecordStore("TreasureTrove3D", false);
      this.recordStore.closeRecordStore();
    }
    catch (Exception ex) {}
    ByteArrayInputStream bais = new ByteArrayInputStream(recBuffer);
    
    DataInputStream in = new DataInputStream(bais);
    try
    {
      this.recordStore = RecordStore.openRecordStore("TreasureTrove3D", false);
      // Set before the record is read, so the count updates even if getRecord then fails. If the
      // store does not exist, the open throws and levelIndex and health keep their current values.
      TitleScreen.savedGameCount = this.recordStore.getNumRecords();
      this.recordStore.getRecord(1, recBuffer, 0);
      
      PlayScreen.levelIndex = in.readByte();
      PlayScreen.health = in.readByte();
    }
    catch (Exception ex)
    {
      return;
    }
    finally
    {
      try
      {
        bais.close();
        in.close();
        this.recordStore.closeRecordStore();
      }
      catch (Exception ex) {}
    }
  }
  
  public final void deleteSave()
  {
    try
    {
      this.recordStore = RecordStore.openRecordStore("TreasureTrove3D", false);
      int numRecords = this.recordStore.getNumRecords();
      // a record store can only be deleted once it is closed
      this.recordStore.closeRecordStore();
      // The whole store is removed, not just the record, so the next save starts from an empty
      // store.
      if (numRecords > 0) {
        RecordStore.deleteRecordStore("TreasureTrove3D");
      }
    }
    catch (Exception ex)
    {
      return;
    }
  }
}
