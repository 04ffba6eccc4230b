package uk.ac.obvotra.clg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * A cue home of the tests' own, a copy of the shipped one, and the programs run in it as a user
 * runs them: in a JVM of their own. Each test class runs in a JVM of its own, so it builds its
 * corpora first and then points cue.home at the home.
 */
public class TestHome {
  public final File dir;
  public String err = "";

  public TestHome() throws IOException {
    dir = Files.createTempDirectory("cuehome").toFile();
    Path shipped = Paths.get("home");
    try (Stream<Path> files = Files.walk(shipped)) {
      for (Path p : (Iterable<Path>) files::iterator) {
        Path target = dir.toPath().resolve(shipped.relativize(p).toString());
        if (Files.isDirectory(p))
          Files.createDirectories(target);
        else if (!p.startsWith(shipped.resolve("corpora")) && !p.startsWith(shipped.resolve("codes"))
            && !p.startsWith(shipped.resolve("tmp")))
          Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    for (String d : new String[] {"codes", "corpora", "tmp", "MyFiles"})
      new File(dir, d).mkdirs();
  }

  /** Makes this the home of the programs run in this JVM. */
  public TestHome use() {
    System.setProperty("cue.home", dir.getPath());
    return this;
  }

  public File write(String name, String text) throws IOException {
    File f = new File(dir, name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /** Builds a corpus from the text with CueAdd. */
  public void addCorpus(String name, String text) throws Exception {
    run(null, "uk.ac.obvotra.clg.cue.corpus.CueAdd", write(name + ".txt", text).getPath(), name);
    if (!new File(dir, "corpora/" + name + "/config").exists())
      throw new IllegalStateException("CueAdd " + name + " failed: " + err);
  }

  /**
   * Runs a program's main with this home, in the home as working directory, the input on its
   * standard input; returns its standard output, and keeps its standard error in err.
   */
  public String run(String input, String className, String... args) throws Exception {
    List<String> command = new ArrayList<String>();
    command.add(System.getProperty("java.home") + "/bin/java");
    command.add("-Dcue.home=" + dir.getPath());
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add(className);
    for (String a : args)
      command.add(a);
    ProcessBuilder pb = new ProcessBuilder(command).directory(dir);
    File errFile = File.createTempFile("err", ".txt");
    pb.redirectError(errFile);
    Process p = pb.start();
    if (input != null)
      p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
    p.getOutputStream().close();
    String out = read(p.getInputStream());
    p.waitFor();
    err = new String(Files.readAllBytes(errFile.toPath()), StandardCharsets.UTF_8);
    errFile.delete();
    return out;
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    in.transferTo(b);
    return b.toString(StandardCharsets.UTF_8);
  }
}
