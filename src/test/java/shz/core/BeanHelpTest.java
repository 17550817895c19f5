/*
 * JUnit tests that pin down BeanHelp's behaviour in five areas: building instances through
 * constructors, parsing and casting single values, copying and creating beans from beans and maps,
 * converting container and nested fields through DefaultFieldSetter, and merging duplicate list
 * items. The nested classes are fixtures whose field names line up between Source and Person, so
 * copies match by name. Their field types differ on purpose, which forces conversion. Each test
 * builds its own input, so no state is shared between tests.
 */
package shz.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URI;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import shz.core.enums.IEnum;
import shz.core.structure.set.DefaultFieldSetter;
import shz.core.structure.set.FieldSetter;
import shz.core.structure.set.IValueMapper;
import shz.core.structure.set.Ignore;
import shz.core.structure.set.ValueMapper;

class BeanHelpTest {

	/**
	 * Has only a private constructor, to check that of still instantiates it.
	 */
	static class Hidden {
		private Hidden(){
		}
	}

	/**
	 * Two constructors of different arity; the tests expect of to pick the one matching the
	 * argument count.
	 */
	static class Pair {
		Object a, b;
		Pair(Object a){
			this.a = a;
		}
		Pair(Object a, Object b){
			this.a = a;
			this.b = b;
		}
	}

	/**
	 * Same arity with different parameter types: a String argument is expected to reach the String
	 * constructor and an Integer the int one.
	 */
	static class Two {
		Object v;
		Two(int i){
			v = i;
		}
		Two(String s){
			v = s;
		}
	}

	abstract static class Base {
	}

	enum Color { RED }

	/**
	 * Codes and values overlap, so the cast assertions show which of name, code or value is
	 * matched first.
	 */
	enum Level implements IEnum<String, String> {
		LOW("l", "h"), HIGH("h", "2");
		private final String code, value;
		Level(String code, String value){
			this.code = code;
			this.value = value;
		}
		public String getCode(){
			return code;
		}
		public String getValue(){
			return value;
		}
	}

	static class Place {
		String city = "Oslo";
	}

	static class Source {
		String name = "Ann";
		String age = "42";
		@Ignore String note = "secret";
		String first = "A", last = "B";
		String[] ids = {"1", "2"};
		List<String> tags = Arrays.asList("x", "x", "y");
		List<String> codes = Arrays.asList("3", "4");
		Map<String, String> scores = Collections.singletonMap("a", "1");
		Place address = new Place();
	}

	/**
	 * Has only city, so either a Place or a {"city": ...} map can fill it by name.
	 */
	public static class Address {
		String city;
	}

	/**
	 * note and height start with values so the tests can see which fields a copy leaves untouched.
	 */
	public static class Person {
		String name;
		int age;
		String note = "keep";
		int height = 170;
		@ValueMapper(FullName.class) String full;
		List<Integer> ids;
		Set<String> tags;
		Integer[] codes;
		TreeMap<String, Integer> scores;
		Address address;
		LocalDate born;
	}

	/**
	 * Reads first and last from the map it is handed; with a Source that yields "A B".
	 */
	public static class FullName implements IValueMapper {
		public Object value(Object target, Field field, Map<String, ?> map){
			return map.get("first") + " " + map.get("last");
		}
	}

	/**
	 * values and children are mutable ArrayLists, which the merge test expects to grow.
	 */
	static class Item {
		String key;
		List<String> values;
		List<Item> children = new ArrayList<>();
		Item(String key, String... values){
			this.key = key;
			this.values = new ArrayList<>(Arrays.asList(values));
		}
	}

	/**
	 * Builds a HashMap from alternating String keys and values; an odd number of arguments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> map(Object... keyValues){
		Map<String, Object> map = new HashMap<>();
		for(int i = 0; i < keyValues.length; i += 2){
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	@Test
	void ofBuildsThroughTheFittingConstructor(){
		assertNotNull(BeanHelp.of(Hidden.class));
		assertEquals("x", BeanHelp.<Pair>of(Pair.class, "x").a);
		assertEquals("y", BeanHelp.<Pair>of(Pair.class, "x", "y").b);
		assertEquals("x", BeanHelp.<Two>of(Two.class, "x").v);
		assertEquals(5, BeanHelp.<Two>of(Two.class, 5).v);
		// Interfaces, abstract classes, primitives, and wrappers such as Integer and Void are
		// expected to yield null rather than throw.
		for(Class<?> cls:Arrays.asList(Runnable.class, Base.class, int.class, Integer.class, Void.class)){
			assertNull(BeanHelp.of(cls));
		}
	}

	@Test
	void parseAndCastPlainValues(){
		assertEquals(5, BeanHelp.parse("5", int.class));
		assertEquals(5, BeanHelp.cast("5", Integer.class));
		assertEquals(7L, BeanHelp.cast("7", Long.class));
		assertEquals(new BigDecimal("1.50"), BeanHelp.cast("1.50", BigDecimal.class));
		// Booleans accept "0" and "1" as well as the words in any case.
		assertEquals(false, BeanHelp.parse("0", Boolean.class));
		assertEquals(true, BeanHelp.parse("1", Boolean.class));
		assertEquals(true, BeanHelp.parse("TRUE", Boolean.class));
		// A char takes the first character of a longer string.
		assertEquals('a', BeanHelp.parse("abc", char.class));
		assertEquals(URI.create("http://h/p"), BeanHelp.parse("http://h/p", URI.class));
		assertEquals(String.class, BeanHelp.parse("java.lang.String", Class.class));
		// An unknown class name gives null instead of an exception.
		assertNull(BeanHelp.parse("no.such.Type", Class.class));
		// Enum names match case-insensitively, so "red" gives RED.
		assertEquals(Color.RED, BeanHelp.cast("red", Color.class));
		assertEquals(Level.LOW, BeanHelp.cast("low", Level.class));
		// "h" is both LOW's value and HIGH's code; expecting HIGH shows a code match is preferred
		// over a value match.
		assertEquals(Level.HIGH, BeanHelp.cast("h", Level.class));
		assertEquals(Level.HIGH, BeanHelp.cast("2", Level.class));
		List<String> list = new ArrayList<>();
		// A value already an instance of the target type comes back as the same object.
		assertSame(list, BeanHelp.cast(list, List.class));
		// A string that isn't a whole number gives null.
		assertNull(BeanHelp.cast("4x", Integer.class));
	}

	@Test
	void parseDateAndTimeForms(){
		ZoneId zone = ZoneId.systemDefault();
		LocalDateTime ldt = LocalDateTime.of(2024, 5, 6, 7, 8, 9);
		// Either a space or a T may separate the date and the time.
		assertEquals(ldt, BeanHelp.parse("2024-05-06 07:08:09", LocalDateTime.class));
		assertEquals(ldt, BeanHelp.parse("2024-05-06T07:08:09", LocalDateTime.class));
		assertEquals(LocalDate.of(2024, 5, 6), BeanHelp.parse("2024-05-06", LocalDate.class));
		assertEquals(LocalTime.of(7, 8), BeanHelp.parse("07:08", LocalTime.class));
		assertEquals(Instant.parse("2024-05-06T07:08:09Z"), BeanHelp.parse("2024-05-06T07:08:09Z", Instant.class));
		// A Long and an all-digit string are both read as epoch milliseconds.
		assertEquals(new Date(1000), BeanHelp.parse(1000L, Date.class));
		assertEquals(new Date(1000), BeanHelp.parse("1000", Date.class));
		// A Date is read in the system default zone, so the expected value is built with that zone
		// too.
		assertEquals(LocalDateTime.ofInstant(Instant.EPOCH, zone), BeanHelp.parse(new Date(0), LocalDateTime.class));
		ZonedDateTime zdt = (ZonedDateTime) BeanHelp.parse("2024-05-06T07:08:09+02:00", ZonedDateTime.class);
		// The +02:00 offset is honoured: 07:08:09 at +02:00 is 05:08:09 UTC.
		assertEquals(Instant.parse("2024-05-06T05:08:09Z"), zdt.toInstant());
		assertNull(BeanHelp.parse("not a date", LocalDateTime.class));
	}

	@Test
	void createPlainValueFromOneElement(){
		// A one-element collection, map or array is unwrapped to its single element before
		// conversion; two elements give null.
		assertEquals(7, BeanHelp.create(Collections.singletonList("7"), Integer.class));
		assertEquals(7, BeanHelp.create(map("k", "7"), Integer.class));
		assertEquals(7, BeanHelp.create(new Object[]{"7"}, Integer.class));
		assertNull(BeanHelp.create(Arrays.asList("7", "8"), Integer.class));
	}

	@Test
	void copyFromBeanAndMap(){
		Person person = BeanHelp.copy(new Source(), new Person());
		assertEquals("Ann", person.name);
		assertEquals(42, person.age);
		// Source has no height, so 170 survives the copy.
		assertEquals(170, person.height);
		BeanHelp.copy(map("age", "4x", "born", "2024-05-06"), person);
		// The unparseable "4x" leaves the earlier 42 in place rather than zeroing it.
		assertEquals(42, person.age);
		assertEquals(LocalDate.of(2024, 5, 6), person.born);
	}

	@Test
	void createAndCreatesBeans(){
		assertEquals("Ann", BeanHelp.create(new Source(), Person.class).name);
		// An empty map yields no bean, and creates drops that null, leaving one Person.
		assertNull(BeanHelp.create(map(), Person.class));
		List<Person> people = BeanHelp.creates(Arrays.asList(map("name", "Bo"), map()), Person.class);
		assertEquals(1, people.size());
		assertEquals("Bo", people.get(0).name);
		// A null source list gives an empty list, not null.
		assertTrue(BeanHelp.creates(null, Person.class).isEmpty());
	}

	@Test
	void ignoreAndValueMapperSteerFields(){
		Person person = BeanHelp.copy(new Source(), new Person());
		// Source.note is @Ignore, so Person keeps "keep"; full comes from FullName joining first
		// and last.
		assertEquals("keep", person.note);
		assertEquals("A B", person.full);
	}

	@Test
	void containerFieldsConvertElements(){
		Person person = BeanHelp.create(new Source(), Person.class);
		// String[] {"1", "2"} becomes List<Integer>, and "x", "x", "y" collapses to a two-element
		// set. List<String> turns into Integer[], and the Map<String, String> becomes the TreeMap
		// field with Integer values.
		assertEquals(Arrays.asList(1, 2), person.ids);
		assertEquals(new LinkedHashSet<>(Arrays.asList("x", "y")), person.tags);
		assertArrayEquals(new Integer[]{3, 4}, person.codes);
		assertEquals(Collections.singletonMap("a", 1), person.scores);
	}

	@Test
	void nestedBeanFromBeanAndMap(){
		// The nested Place becomes an Address by matching city, and a nested map works the same
		// way.
		assertEquals("Oslo", BeanHelp.create(new Source(), Person.class).address.city);
		assertEquals("Rome", BeanHelp.create(map("address", map("city", "Rome")), Person.class).address.city);
	}

	@Test
	void callersFieldSetterIsUsed(){
		// Overriding parse shows that the given setter, not a default one, converts int fields in
		// both copy and cast.
		FieldSetter setter = new DefaultFieldSetter(){
			@Override
			public Object parse(Object value, Class<?> cls){
				return cls == int.class ? 99 : super.parse(value, cls);
			}
		};
		assertEquals(99, BeanHelp.copy(map("age", "1"), new Person(), setter).age);
		assertEquals(99, BeanHelp.cast("1", int.class, setter));
	}

	@Test
	void mergeJoinsDuplicatesRecursively(){
		// The two A items and the two C items each fold into their first occurrence, which keeps
		// its position and identity, leaving B, A, C. Their values concatenate in order, and the X
		// children of both A items merge the same way.
		Item a1 = new Item("A", "a1"), a2 = new Item("A", "a2");
		a1.children.add(new Item("X", "x1"));
		a2.children.add(new Item("X", "x2"));
		List<Item> items = new ArrayList<>(Arrays.asList(new Item("B", "b1"), a1, new Item("C", "c1"), a2, new Item("C", "c2")));
		BeanHelp.merge(items);
		assertEquals(3, items.size());
		assertSame(a1, items.get(1));
		assertEquals(Arrays.asList("a1", "a2"), a1.values);
		assertEquals(Arrays.asList("c1", "c2"), items.get(2).values);
		assertEquals(1, a1.children.size());
		assertEquals(Arrays.asList("x1", "x2"), a1.children.get(0).values);
	}

}
