package uk.ac.obvotra.clg.util.trie;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Test the Trie class.
 */
class TrieTest {
  /**
   * Print all the nodes of a trie file, starting at the root node.
   * A filename is supplied as an argument to the main method.
   * @param args an array of String command line arguments.  
   * Only the first one is used - it should be a filename.
   * @exception IOException if anything goes wrong.
   */
  public static void main(String args[]) throws IOException {
    // Takes the full path of a .trie file, not the base name Trie uses. The root node sits at
    // offset 4, after the size.
    RandomAccessFile trieFile = new RandomAccessFile(args[0], "r");
    TrieTest.traverseNode(trieFile,  4L);
  }

  /**
   * Print out a trie node and all its descendents.
   * @param trieFile the trie file.
   * @param trackPos the position on disk to start at.
   * @exception IOException if disk access fails.
   */
  public static void traverseNode(RandomAccessFile trieFile, long trackPos) 
       throws IOException {
    // The node is read whole before its children are visited, so their seeks do not disturb this
    // loop.
    trieFile.seek(trackPos);
    int b = (int)trieFile.readByte();
    TrieNode node = null;
    switch (b) {
    case TrieNode.POINTERNODE:
      node = new PointerNode(trieFile);
      break;
    case TrieNode.BRANCHNODE:
      node = new BranchNode(trieFile);
      break;
    default:
      throw new IOException("Illegal trie value " + b);
    }
    System.out.println("-----------\n" + trackPos + ":\n" + node);
    if (node instanceof PointerNode) {
      PointerNode p = (PointerNode)node;
      long testTrack = -1;
      int i = 0;
      // testTrack starts at -1 so the loop runs at least once. It ends when getPointer returns 0,
      // just past slot 255.
      while (testTrack != 0) {
	testTrack = p.getPointer(i);
	if (testTrack > 0) {
	  TrieTest.traverseNode(trieFile, testTrack);
	}
	i++;
      }
    }
  }
}
