/*
 * Saves and loads state as one record in the MIDP record store "3DR.1000". save deletes the store,
 * then writes a single record filled by writeTo. load reads the first enumerated record and hands
 * it to readFrom. Subclasses override readFrom and writeTo, which must read and write the same
 * fields in the same order and types. Both methods return false on a record store error.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Sample persistence store
 */
public class SaveStore extends BaseCanvas {

	public static void deleteStore() {
		try {
			RecordStore.deleteRecordStore("3DR.1000");
		} catch (RecordStoreException rse) {
		}
	}

	public final boolean load() {
		RecordStore rs = null;
		try {
			// The store is created if absent, so on first run load finds no record, skips readFrom
			// and still returns true.
			rs = RecordStore.openRecordStore("3DR.1000", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);

			if (re.hasNextElement()) {
				byte[] b = re.nextRecord();
				ByteArrayInputStream bis = new ByteArrayInputStream(b);
				DataInputStream dis = new DataInputStream(bis);
				readFrom(dis);

				try {
					dis.close();
					bis.close();
				} catch (IOException ioe) {
				}
			}

			rs.closeRecordStore();

			return true;
		} catch (RecordStoreException rse) {
			// Any store error closes and removes the whole store, so the next load starts empty.
			close(rs);
			deleteStore();
		}
		return false;
	}

	/**
	 * The default body reads the int and the UTF string that the default writeTo writes.
	 */
	public void readFrom(DataInputStream dis) {
		try {
			dis.readInt();
			dis.readUTF();
		} catch (IOException ioe) {
		}
	}

	public void writeTo(DataOutputStream dos) {
		try {
			dos.writeInt(0);
			dos.writeUTF("zero");
		} catch (IOException ioe) {
		}
	}

	public final boolean save() {
		// The old record is removed before the new one is written, so the store ends with only
		// this save.
		deleteStore();

		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("3DR.1000", true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			try {
				writeTo(dos);
				dos.close();
				bos.close();
			} catch (IOException ioe) {
			}

			// The bytes are taken after the streams are closed, because closing a
			// ByteArrayOutputStream leaves its buffer readable.
			byte[] b = bos.toByteArray();
			rs.addRecord(b, 0, b.length);
			rs.closeRecordStore();

			return true;
		} catch (RecordStoreException rse) {
			close(rs);
		}
		return false;
	}

	private static void close(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	}
}
