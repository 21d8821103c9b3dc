/*
 * Book is a serializable value holding a title, a page count and optional comments. newBook builds
 * one with a random title from a fixed list and a random page count. toArray and toBook turn a
 * book into a three-element Object array (title, pages, comments) and back. getMetaDescription
 * hands the database the field names in that same order, so the array positions and the field
 * names line up.
 */
package cynonix.business;

import java.io.Serializable;
import java.util.Random;

import org.objectweb.fdb.FdbPersistentClassMetaDescription;

/**
 * This class is persistent. It is persisted as an array of objects holding
 * the fields title, pages and comments, in that order.
 */
public class Book implements Serializable {

	private String title;
	private int pages;
	private String comments;
	
	private static Random random = new Random();
	/**
	 * The order here must match the indices used in toArray and toBook, since the metadescription
	 * names the array slots by position.
	 */
	private static String[] fieldNames = new String[] {"title", "pages", "comments"};
	private static String[] titles = new String[] {"Death Off Stage", "At the Edge", "Fingersmith", "Metes and Bounds",
		"A Fountain Filled with Blood", "A Cold Case of Murder", "Innocent Hearts", "Tipping the Velvet", "Bittersweet", "The Jester", "2nd Chance", "Beyond All Reason"};

	private Book() {}
	
	private Book(String title, int pages) {
		super();
		this.pages = pages;
		this.title = title;
	}
	
	public String getComments() {return comments;}
	public void setComments(String comments) {this.comments = comments;}
	public int getPages() {return pages;}
	public void setPages(int pages) {this.pages = pages;}
	public String getTitle() {return title;}
	public void setTitle(String title) {this.title = title;}

	public static Book newBook() {
		return new Book(getNewTitle(), getNewPages());
	}
	
	public Object[] toArray() {
		Object[] result = new Object[3];
		result[0] = title;
		// pages is boxed because toBook casts slot 1 back to Integer, so any array fed to toBook
		// must hold an Integer there.
		result[1] = new Integer(pages);
		result[2] = comments;
		return result;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("'").append(title).append(", ").append(pages).append(" pages");
		// Comments are left out when null, giving for example 'Bittersweet, 120 pages'.
		if (comments != null) result.append(", ").append(comments);
		result.append("'");
		return result.toString();
	}

	/**
	 * A null array, one shorter than three, or one with wrong slot types throws instead of
	 * returning a partly filled book.
	 */
	public static Book toBook(Object[] array) {
		Book book = new Book();
		book.setTitle((String)array[0]);
		book.setPages(((Integer)array[1]).intValue());
		book.setComments((String)array[2]);
		return book;
	}

	public static FdbPersistentClassMetaDescription getMetaDescription() {
		return new FdbPersistentClassMetaDescription(Book.class.getName(), fieldNames);
	}
	
	private static String getNewTitle() {
		return titles[random.nextInt(titles.length)];
	}
	
	public static int getNewPages() {
		// nextInt(1000) yields 0 through 999, so a new book can have zero pages.
		return random.nextInt(1000);
	}
}
