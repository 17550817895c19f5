package shz.core;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * 时间助手: 值无时区时按系统默认时区读取, 无法读取时返回 null
 */
public final class TimeHelp {

	private TimeHelp(){
		throw new IllegalStateException();
	}

	/**
	 * 转换为 Instant
	 * @param value java.time 类型, Date, 毫秒数, 或 "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", ISO-8601 字符串
	 */
	public static Instant toInstant(Object value){
		ZoneId zone = ZoneId.systemDefault();
		if(value == null || value instanceof Instant){
			return (Instant) value;
		}
		if(value instanceof ZonedDateTime){
			return ((ZonedDateTime) value).toInstant();
		}
		if(value instanceof LocalDateTime){
			return ((LocalDateTime) value).atZone(zone).toInstant();
		}
		if(value instanceof LocalDate){
			return ((LocalDate) value).atStartOfDay(zone).toInstant();
		}
		if(value instanceof Date){
			return Instant.ofEpochMilli(((Date) value).getTime());
		}
		if(value instanceof Number){
			return Instant.ofEpochMilli(((Number) value).longValue());
		}
		String s = value.toString().trim().replace(' ', 'T');
		try {
			if(s.matches("\\d+")){
				return Instant.ofEpochMilli(Long.parseLong(s));
			}
			// A date alone is the start of that day; with an offset or Z the zone is the one given.
			TemporalAccessor temporal = DateTimeFormatter.ISO_DATE_TIME.parseBest(s.indexOf('T') < 0 ? s + "T00:00" : s,
					ZonedDateTime::from, LocalDateTime::from);
			return temporal instanceof ZonedDateTime ? ((ZonedDateTime) temporal).toInstant()
					: ((LocalDateTime) temporal).atZone(zone).toInstant();
		} catch (DateTimeException | NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 转换为 LocalDateTime
	 * @param value 原始值, 同 toInstant
	 */
	public static LocalDateTime toLdt(Object value){
		Instant instant = toInstant(value);
		return instant == null ? null : LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
	}

	/**
	 * 转换为 ZonedDateTime
	 * @param value 原始值, 同 toInstant
	 */
	public static ZonedDateTime toZdt(Object value){
		Instant instant = toInstant(value);
		return instant == null ? null : ZonedDateTime.ofInstant(instant, ZoneId.systemDefault());
	}

	/**
	 * 转换为 Date
	 * @param value 原始值, 同 toInstant
	 */
	public static Date toDate(Object value){
		Instant instant = toInstant(value);
		return instant == null ? null : Date.from(instant);
	}

	/**
	 * 转换为 LocalTime
	 * @param value 原始值, 同 toInstant, 另可为 LocalTime, "HH:mm" 或 "HH:mm:ss"
	 */
	public static LocalTime toLt(Object value){
		if(value instanceof LocalTime){
			return (LocalTime) value;
		}
		if(value != null && value.toString().trim().indexOf(':') == 2){
			try {
				return LocalTime.parse(value.toString().trim());
			} catch (DateTimeException e) {
				return null;
			}
		}
		LocalDateTime ldt = toLdt(value);
		return ldt == null ? null : ldt.toLocalTime();
	}

}
