package uk.ac.obvotra.clg.util.network;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.io.TaggedReader;

/**
 * Feeds word and tag lists to the network. Arcs match on tags, while path entries take the words.
 */
public class NPParser implements TNController {
		Vector words=null;
		Vector tags=null;
		TransitionNetwork network=null;

/**
Create a new parser which uses the grammar in the transition
network description file <em>filename</em>.
@throws IOException if file could not be found or read
*/
		public NPParser(String filename) throws IOException {
			network=new TransitionNetwork(filename);
		}

/*
 @see uk.ac.obvotra.clg.util.network.TNController#getItem(int)
*/
	public String getItem(int index) {
		return (String)words.elementAt(index);
	}

/*
@see uk.ac.obvotra.clg.util.network.TNController#hasMoreData(int)
*/
	public boolean hasMoreData(int index) {
		if (words.size()>index) return true;
		return false;
	}

	public static void main(String args[]) throws IOException {
		TaggedReader br=new TaggedReader(args[0], new InputStreamReader(System.in));
		NPParser p=new NPParser("npnet");
		String line=null;
		Vector wds=new Vector();
		Vector tgs=new Vector();
		System.out.println("< file>");
		do {
			line=br.readLine();
			if (line==null) break;
			StringTokenizer st=new StringTokenizer(line);
			while (st.hasMoreTokens()) {
				wds.addElement(st.nextToken());
				// Tokens must alternate word and tag. An odd token count makes nextToken throw
				// NoSuchElementException.
				String tg=st.nextToken();
				tgs.addElement(tg);
				// A "." or "?" tag closes a sentence. Tokens left after the last one are processed
				// once input ends.
				if (tg.equals(".")||(tg.equals("?"))){
					p.recognizeNPs(wds, tgs);
					wds.removeAllElements();
					tgs.removeAllElements();
				}
			}
		} while (line!=null);
		p.recognizeNPs(wds, tgs);
		System.out.println("< /file>");
	}

/*
 @see uk.ac.obvotra.clg.util.network.TNController#matchArc(int, java.lang.String)
*/
	public boolean matchArc(int index, String info) {
		return ((String)tags.elementAt(index)).equals(info);
	}

		/**
		 * The vectors are kept in fields because the TNController callbacks read them during
		 * network.process.
		 */
		public void recognizeNPs(Vector words, Vector tags) {
			this.words=words;
			this.tags=tags;
			int index=0;
			while (index<words.size()) {
				// NP and position in NP of current input item
				Vector tree=network.process(this, index, false);
				if ((tree==null)||(tree.size()<=0)) {
					System.out.print("<w pos=\""+tags.elementAt(index)+"\">"+words.elementAt(index)+"</w>");
					// No path starts here, so one word is printed on its own and the position
					// moves on by one.
					index++;
				} else {
					System.out.println("\n<phrase type=\"NP\">");
					// Find max length of all Paths
					int max=0;
					for (int i=0; i<tree.size(); i++) {
						Vector path=(Vector)tree.elementAt(i);
						if (path.size()>max) max=path.size();
					}
					// The longest path is printed. index advances with every printed word, so the
					// outer loop resumes right after the phrase. The size check stops it at the end
					// of the list.
					for (int j=0; (j<max)&&(index<words.size()); j++, index++){
						// word with POS
						System.out.print("<w pos=\""+tags.elementAt(index)+"\">"+words.elementAt(index)+"</w>");
					}
					System.out.println("</phrase>");
				}
			}
		}
}
