/*
 * Template for line-based byte-to-text encoders. Subclasses supply the atom and line sizes and
 * encode one atom, while encode slices the input into lines and each line into atoms, calling the
 * prefix and suffix hooks around them. encodeBufferPrefix must run first, because it creates the
 * PrintStream that encodeLineSuffix writes to.
 */
package cn.dalvotor.commonsdk.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class BaseEncoder
{
   protected PrintStream printStream;

   protected abstract int bytesPerAtom();

   protected abstract int bytesPerLine();

   protected abstract void encodeAtom(OutputStream outputStream, byte data[], int offset, int length)
      throws IOException;

   protected int readFully(InputStream inputstream, byte buffer[])
      throws IOException
   {
      // Returns how many bytes were read before the end of the stream, so a short count marks the
      // last line.
      for (int i = 0; i < buffer.length; i++) {
         int b = inputstream.read();
         if (b == -1)
            return i;
         buffer[i] = (byte)b;
      }
      return buffer.length;
   }

   public String encode(byte data[]) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ByteArrayInputStream in = new ByteArrayInputStream(data);
      try {
         encode(in, out);
         return out.toString("8859_1");
      } catch (Exception exception) {
         throw new Error("CharacterEncoder.encode internal error");
      }
   }

   public void encode(InputStream inputstream, OutputStream outputstream) throws IOException{
      byte buffer[] = new byte[bytesPerLine()];
      encodeBufferPrefix(outputstream);
      do {
         int length = readFully(inputstream, buffer);
         if (length == 0)
            break;
         encodeLinePrefix(outputstream, length);
         // With 3-byte atoms and a 10-byte line, atoms start at 0, 3 and 6, and the last one, at
         // 9, gets length 1.
         for (int i = 0; i < length; i += bytesPerAtom())
            if (i + bytesPerAtom() <= length)
               encodeAtom(outputstream, buffer, i, bytesPerAtom());
            else
               encodeAtom(outputstream, buffer, i, length - i);

         // A short line ends encoding with no line suffix, while a full line gets one. So 57 bytes
         // in 57-byte lines end with a newline, and the next read returns 0 and stops the loop.
         if (length < bytesPerLine())
            break;
         encodeLineSuffix(outputstream);
      } while (true);
      encodeBufferSuffix(outputstream);
   }

   protected void encodeBufferPrefix(OutputStream outputstream) {
      printStream = new PrintStream(outputstream);
   }

   protected void encodeBufferSuffix(OutputStream outputstream) {
   }

   protected void encodeLinePrefix(OutputStream outputstream, int length) {
   }

   protected void encodeLineSuffix(OutputStream outputstream) {
      printStream.println();
   }
}
