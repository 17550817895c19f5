import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import shz.core.BeanHelp;

/**
 * The one short example: copies a Map onto a bean, creates a bean from another bean and parses a value.
 */
public class Example {

	public static class User {
		String name;
		int age;
	}

	public static class UserView {
		String name;
		Long age;
	}

	public static void main(String[] args){
		Map<String, Object> map = new HashMap<>();
		map.put("name", "Ann");
		map.put("age", "42");
		User user = BeanHelp.copy(map, new User());
		System.out.println("copied: " + user.name + ", " + user.age);
		UserView view = BeanHelp.create(user, UserView.class);
		System.out.println("created: " + view.name + ", " + view.age);
		System.out.println("parsed: " + BeanHelp.parse("2024-05-06", LocalDate.class));
	}

}
