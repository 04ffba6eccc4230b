/*
 * Exercises both trie classes, util.Trie and util.trie.Trie, through the Dictionary interface with
 * shared fill and check helpers, and runs their main programs. Bit streams are written and read
 * back in gamma and delta codes, by the main programs and directly with seeks and a failing
 * output. UTF.toString and StoreTable are checked at the end.
 */
package uk.ac.obvotra.clg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.obvotra.clg.TestHome;
import uk.ac.obvotra.clg.cue.io.BufferedBitInputStream;

/** The disk tries, the bit streams and StoreTable. */
public class TriesAndBitsTest {
  /**
   * The key listing both trie main programs must print, in this order.
   */
  static final String MAIN_KEYS = "---KEYS\nPounds\none\none too many\none two\ntwo\n\u00a5\n\u00c5";
  static TestHome home;

  @BeforeClass
  public static void makeHome() throws Exception {
    home = new TestHome();
  }

  /** a trie in target/, beside the working directory where gc() writes its copy */
  static String name(String base) {
    File f = new File("target", base);
    // The old .trie and .data files are deleted, so each trie starts empty.
    new File(f + ".trie").delete();
    new File(f + ".data").delete();
    return f.getPath();
  }

  static String keys(Dictionary d) {
    // A TreeSet sorts the keys, since enumeration order is not fixed, and prints them as "[a, b]".
    TreeSet s = new TreeSet();
    for (Enumeration e = d.keys(); e.hasMoreElements();)
      s.add(e.nextElement());
    return s.toString();
  }

  static void fill(Dictionary d) {
    d.put("the", "1");
    d.put("theory", "2");
    d.put("caf\u00e9", "3");
    d.put("one", "x");
    // The second put for "one" replaces "x", so four keys are left.
    d.put("one", "4");
  }

  /** Each get finds whole keys only, and the trie lives on after gc() with all its keys. */
  static void check(Dictionary d, Runnable gc) {
    assertEquals("2", d.get("theory"));
    // Prefixes of stored keys, and "thee", which parts from "theory" after "the", are not keys.
    assertNull(d.get("theo"));
    assertNull(d.get("thee"));
    assertNull(d.get("th"));
    assertEquals("[caf\u00e9, one, the, theory]", keys(d));
    // After gc the size and all values must be the same, and a put must still work.
    gc.run();
    assertEquals(4, d.size());
    assertEquals("4", d.get("one"));
    assertEquals("3", d.get("caf\u00e9"));
    assertEquals("1", d.get("the"));
    d.put("new", "5");
    assertEquals("5", d.get("new"));
    assertEquals("[caf\u00e9, new, one, the, theory]", keys(d));
  }

  @Test
  public void utilTrie() throws Exception {
    String out = home.run(null, "uk.ac.obvotra.clg.util.Trie", "main1");
    assertTrue(out, out.contains(MAIN_KEYS));
    assertTrue(out, out.endsWith("---GARBAGE COLLECTION\n---FINISHED\n"));
    Trie t = new Trie(name("util"), "rw");
    fill(t);
    check(t, () -> { try { t.gc(); } catch (Exception e) { throw new RuntimeException(e); } });
  }

  @Test
  public void trieOfTheTriePackage() throws Exception {
    String out = home.run(null, "uk.ac.obvotra.clg.util.trie.Trie", "main2");
    assertTrue(out, out.contains(MAIN_KEYS));
    uk.ac.obvotra.clg.util.trie.Trie t = new uk.ac.obvotra.clg.util.trie.Trie(name("trie"), "rw");
    fill(t);
    check(t, () -> { try { t.gc(); } catch (Exception e) { throw new RuntimeException(e); } });
    // the compacted files, opened anew, hold the same
    assertEquals("[caf\u00e9, new, one, the, theory]", keys(new uk.ac.obvotra.clg.util.trie.Trie("target/trie", "r")));
  }

  @Test
  public void aKeyLessItsFirstCharacterKeepsApart() throws Exception {
    Dictionary[] tries = {new Trie(name("apart1"), "rw"), new uk.ac.obvotra.clg.util.trie.Trie(name("apart2"), "rw")};
    for (Dictionary d : tries) {
      d.put("llama", "L1");
      // "lama" is "llama" without its first letter; put returns null because the key had no value
      // before.
      assertNull(d.put("lama", "L2"));
      assertEquals("L1", d.get("llama"));
      assertEquals("L2", d.get("lama"));
      assertEquals(2, d.size());
    }
  }

  @Test
  public void aRemovedKeyTakesANewValueBeforeAndAfterGc() throws Exception {
    Trie t1 = new Trie(name("removed1"), "rw");
    uk.ac.obvotra.clg.util.trie.Trie t2 = new uk.ac.obvotra.clg.util.trie.Trie(name("removed2"), "rw");
    Runnable[] gcs = {() -> { try { t1.gc(); } catch (Exception e) { throw new RuntimeException(e); } },
        () -> { try { t2.gc(); } catch (Exception e) { throw new RuntimeException(e); } }};
    Dictionary[] tries = {t1, t2};
    for (int i = 0; i < 2; i++) {
      Dictionary d = tries[i];
      d.put("then", "v1");
      d.put("than", "v2");
      d.remove("then");
      // A removed key has no old value to return when it is put again.
      assertNull(d.put("then", "v2b"));
      assertEquals("v2b", d.get("then"));
      assertEquals(2, d.size());
      d.remove("then");
      gcs[i].run();
      d.put("then", "v3");
      assertEquals("v3", d.get("then"));
      assertEquals("[than, then]", keys(d));
    }
  }

  @Test
  public void longKeysAndLargeValuesReadBack() throws Exception {
    Dictionary[] tries = {new Trie(name("long1"), "rw"), new uk.ac.obvotra.clg.util.trie.Trie(name("long2"), "rw")};
    StringBuffer b = new StringBuffer();
    // The key is 150 letters, "a" to "z" over and over; doubling the value from 150 characters
    // stops at 76800, the first length of at least 40000.
    for (int i = 0; i < 150; i++)
      b.append((char) ('a' + i % 26));
    String key = b.toString(), value = key;
    while (value.length() < 40000)
      value += value;
    for (Dictionary d : tries) {
      d.put(key, "short");
      d.put("k", value);
      assertEquals("short", d.get(key));
      assertEquals(value, d.get("k"));
    }
  }

  @Test
  public void trieTestPrintsTheKeyCharacters() throws Exception {
    home.run(null, "uk.ac.obvotra.clg.util.trie.Trie", "dump");
    String out = home.run(null, "uk.ac.obvotra.clg.util.trie.TrieTest", "dump.trie");
    assertTrue(out, out.contains("BN: wo -> "));
    assertFalse(out, out.contains("[C@"));
  }

  @Test
  public void bitStreamMainsWriteAndReadGammaAndDeltaCodes() throws Exception {
    String[][] codes = {{"gamma", "13"}, {"delta", "1000"}, {"gamma", "123456"}};
    for (String[] c : codes) {
      // The file is deleted before each write so each reader sees only the one code; both readers
      // print the number after a space and end with a newline.
      new File(home.dir, "code.bin").delete();
      home.run(null, "uk.ac.obvotra.clg.cue.io.BitOutputStream", "code.bin", c[0], c[1]);
      assertEquals(" " + c[1] + "\n", home.run(null, "uk.ac.obvotra.clg.cue.io.BitInputStream", "code.bin", c[0]));
      assertEquals(" " + c[1] + "\n", home.run(null, "uk.ac.obvotra.clg.cue.io.BufferedBitInputStream", "code.bin", c[0]));
    }
  }

  @Test
  public void bufferedBitInputStreamSeeks() throws Exception {
    File f = new File(home.dir, "seek.bin");
    uk.ac.obvotra.clg.cue.io.BitOutputStream out =
        new uk.ac.obvotra.clg.cue.io.BitOutputStream(new RandomAccessFile(f, "rw"));
    out.writeGamma(5);
    // The position after the gamma code is where the delta code starts, and seek takes it back
    // there.
    long second = out.getStreamPosition();
    out.writeDelta(77);
    out.close();
    BufferedBitInputStream in = new BufferedBitInputStream(new RandomAccessFile(f, "r"));
    in.seek(second);
    assertEquals(77, in.readDelta());
    in.seek(0);
    assertEquals(5, in.readGamma());
    try {
      // 32000 lies far past the few bytes holding the two codes, so the seek must throw.
      in.seek(8 * 4000);
      org.junit.Assert.fail("a seek past the end reads no bits");
    } catch (java.io.IOException e) {
    }
    // a stream shorter than the buffer is read too
    in = new BufferedBitInputStream(new java.io.DataInputStream(new java.io.FileInputStream(f)));
    assertEquals(5, in.readGamma());
    assertEquals(77, in.readDelta());
  }

  @Test
  public void aFailedWriteOfBitsIsReported() throws Exception {
    uk.ac.obvotra.clg.cue.io.BitOutputStream out = new uk.ac.obvotra.clg.cue.io.BitOutputStream(
        new java.io.DataOutputStream(new java.io.OutputStream() {
          public void write(int b) throws java.io.IOException {
            throw new java.io.IOException("disk full");
          }
        }));
    try {
      out.writeGamma(1000);
      org.junit.Assert.fail("the lost byte is reported");
    } catch (java.io.IOException e) {
    }
  }

  @Test
  public void aCutOffCharacterIsNoString() {
    // 0xC3 opens a two-byte UTF-8 sequence whose second byte is missing, so no string comes back.
    assertNull(UTF.toString(new char[] {'a', 'b', 0xC3}, 1));
  }

  @Test
  public void storeTableKeepsEachObjectInAFileOfItsOwn() {
    // Counts this process's open file descriptors on Linux, to compare after the inserts.
    int open = new File("/proc/self/fd").list().length;
    StoreTable s = new StoreTable("doc");
    // The path is given with a trailing separator.
    s.set_path(home.dir.getPath() + File.separator);
    HashSet files = new HashSet();
    for (int i = 0; i < 30; i++) {
      s.insert("k" + i, Integer.valueOf(i));
      // table maps each key to where its object is stored; 30 distinct entries show one per
      // object.
      files.add(s.table.get("k" + i));
    }
    assertEquals(30, files.size());
    for (int i = 0; i < 30; i++)
      assertEquals(Integer.valueOf(i), s.item("k" + i));
    s.replace("k1", "one");
    assertEquals("one", s.item("k1"));
    // no file is left open
    assertTrue(new File("/proc/self/fd").list().length < open + 5);
    s.remove("k2");
    assertFalse(s.has("k2"));
    assertTrue(s.has("k3"));
  }
}
