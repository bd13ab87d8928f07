/*
 * Turns a serializable object graph into Base64 text using Java object serialization, and turns
 * such text back into an object. serialize wraps I/O errors and out-of-memory errors in
 * RuntimeException. deserialize lets its exceptions reach the caller and returns null when the
 * text decodes to no bytes.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectBase64Util {
	
	public static String serialize(Object message) {
	    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    ObjectOutputStream out = null;
	    try {
	      out = new ObjectOutputStream(baos);
	      out.writeObject(message);
	      // Base64.DEFAULT breaks long output into lines; deserialize decodes with the same flag,
	      // so the line breaks are accepted on the way back.
	      final String base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
	      return base64;
	    } catch (IOException ioe) {
	      throw new RuntimeException("IOException occurred. ", ioe);
	    } catch (OutOfMemoryError oe) {
	      throw new RuntimeException("OutOfMemoryError occurred. ", oe);
	    } finally {
	      if (out != null) {
	        try {
	          out.close();
	        } catch (IOException ioe) {
	          throw new RuntimeException("IOException occurred. ", ioe);
	        }
	      }
	    }
	  }

	  public static Object deserialize(String base64) throws Exception {
	    Object obj = null;
	    // A null argument throws NullPointerException here, and malformed Base64 makes decode
	    // throw IllegalArgumentException.
	    final byte[] b = Base64.decode(base64.getBytes(), Base64.DEFAULT);

	    // An empty string decodes to zero bytes and yields null without creating any streams.
	    if (b == null || b.length == 0) {
	      return null;
	    }

	    ByteArrayInputStream bais = null;
	    ObjectInputStream ois = null;

	    try {
	      bais = new ByteArrayInputStream(b);
	      ois = new ObjectInputStream(bais);
	      // The class of the stored object must be loadable, otherwise ClassNotFoundException
	      // reaches the caller through the throws clause.
	      obj = ois.readObject();
	    } finally {
	      if (ois != null) {
	        ois.close();
	      }

	      if (bais != null) {
	        bais.close();
	      }
	    }

	    return obj;
	  }

}
