package iglu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilLibraryTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void fileBTreeIteratesEachValueOnceAndForgetsDeletedKeys() throws Exception {
    String name = new File(dir.getRoot(), "tree").getPath();
    List<Long> keys = new ArrayList<>();
    for (long i = 0; i < 400; i++)
      keys.add(i);
    Collections.shuffle(keys, new Random(1));
    FileBTree tree = new FileBTree(name, 3, 8);
    for (Long key : keys)
      tree.insert(key.longValue(), key);
    tree.close();

    tree = new FileBTree(name);
    List<Long> values = new ArrayList<>();
    Iterator i = tree.valueIterator();
    while (i.hasNext())
      values.add((Long) i.next());
    Collections.sort(values);
    Collections.sort(keys);
    assertEquals(keys, values);

    assertTrue(tree.delete(Long.valueOf(7)));
    assertNull(tree.lookupObject(7L));
    assertEquals(Long.valueOf(8), tree.lookupObject(8L));
    assertEquals(399, tree.getNumRecords());
    for (long k = 0; k < 400; k += 7)
      tree.delete(k);
    i = tree.valueIterator();
    while (i.hasNext())
      assertTrue(((Long) i.next()).longValue() % 7 != 0);
  }

  @Test
  public void fileBTreeKeepsTheLastValueOfEachKey() {
    FileBTree tree = new FileBTree(new File(dir.getRoot(), "short").getPath(), 2, 4);
    Random random = new Random(3);
    HashMap<Integer, Integer> last = new HashMap<>();
    for (int n = 0; n < 2000; n++) {
      int key = random.nextInt(300);
      byte[] bytes = {0, 0, (byte) (key >> 8), (byte) key};
      if (n % 5 == 0) {
        tree.delete(bytes);
        last.remove(key);
        continue;
      }
      tree.insert(bytes, Integer.valueOf(n));
      last.put(key, n);
    }
    for (int key : last.keySet())
      assertEquals(last.get(key), tree.lookupObject(new byte[] {0, 0, (byte) (key >> 8), (byte) key}));
    List<Object> values = new ArrayList<>();
    Iterator i = tree.valueIterator();
    while (i.hasNext())
      values.add(i.next());
    assertEquals(last.size(), values.size());
    assertEquals(last.size(), tree.getNumRecords());
    assertTrue(values.containsAll(last.values()));

    // keys of another length are sized as insert sizes them
    tree.insert(new byte[] {7, 5, 0, 0}, "seven five");
    assertNull(tree.lookup(new byte[] {7}));
    assertFalse(tree.delete(new byte[] {7}));
    tree.insert(new byte[] {7, 5, 0, 0, 1}, "longer");
    assertEquals("longer", tree.lookupObject(new byte[] {7, 5, 0, 0, 1}));
    // a value that cannot be written fails its insert and takes no other value
    try {
      tree.insert(new byte[] {6, 0, 0, 0}, new ArrayList<Object>(List.of(new Object())));
      fail();
    } catch (RuntimeException e) {
    }
    tree.insert(new byte[] {9, 0, 0, 0}, "nine");
    assertNull(tree.lookup(new byte[] {6, 0, 0, 0}));
    assertEquals("longer", tree.lookupObject(new byte[] {7, 5, 0, 0}));
  }

  @Test
  public void fileObjectPagerPagesOutAndForgetsDeletedObjects() {
    FileObjectPager pager = new FileObjectPager(new File(dir.getRoot(), "pager").getPath(), 1);
    Object[] ids = new Object[10];
    for (int n = 0; n < 10; n++)
      ids[n] = pager.store("object" + n);
    assertEquals(1, pager.accesses.size());
    assertEquals("object2", pager.retrieve(ids[2]));
    pager.delete(ids[2]);
    assertNull(pager.retrieve(ids[2]));
    assertEquals("object3", pager.retrieve(ids[3]));
    // an object that cannot be written out stays in RAM
    Object unwritable = new Object();
    Object id = pager.store(unwritable);
    pager.store("after");
    assertEquals(unwritable, pager.retrieve(id));
  }

  @Test
  public void activeMapTellsEachChangeToItsViews() {
    ActiveValueSortedMap map = new ActiveValueSortedMap();
    List<Integer> events = new ArrayList<>();
    map.addVSMEventListener(e -> events.add(e.command));
    map.put("low", 1.0);
    map.put("high", 2.346);
    map.update("low", 0.5);
    map.remove("low");
    HashMap more = new HashMap();
    more.put("mid", 1.5);
    map.putAll(more);
    assertEquals(List.of(VSMEvent.PUT, VSMEvent.PUT, VSMEvent.UPDATE, VSMEvent.REMOVE, VSMEvent.PUTALL),
                 events);

    ValueSortedMapTableModel model = new ValueSortedMapTableModel(map, true);
    assertEquals(2, model.getRowCount());
    assertEquals("mid", model.getValueAt(0, 0));
    assertEquals(2.35, model.getValueAt(1, 1));

    String table = VSMUtils.tableString(1, map);
    assertTrue(table, table.contains("|high             |2.346\n") && !table.contains("mid"));

    map.clear();
    assertEquals(VSMEvent.CLEAR, (int) events.get(events.size() - 1));
  }

  @Test
  public void textFileProcessorPassesEachWashedLine() throws Exception {
    File in = new File(dir.getRoot(), "in"), out = new File(dir.getRoot(), "out");
    Files.write(in.toPath(), "one\u0001two\n\u00e9three\n".getBytes("UTF-8"));
    TextFileProcessor upper = new TextFileProcessor(in, out) {
      public void processLine(String line) {
        println(line.toUpperCase());
      }
    };
    upper.doPass();
    assertEquals("ONE TWO\n THREE\n", Files.readString(out.toPath()));
    assertEquals(3, upper.getLinesRead());
  }

  @Test
  public void pagedLinkedListKeepsItsItemsAcrossPagers() throws Exception {
    PagedLinkedList list = new PagedLinkedList(
        new FileObjectPager(new File(dir.getRoot(), "pages").getPath(), 2));
    for (int i = 0; i < 6; i++)
      list.add("item" + i);
    list.set(4, "four");
    assertEquals("item1", list.remove(1));
    list.setPager(new RAMObjectPager());
    List<Object> items = new ArrayList<>();
    Iterator i = list.iterator();
    while (i.hasNext())
      items.add(i.next());
    assertEquals(List.of("item0", "item2", "item3", "four", "item5"), items);
  }
}
