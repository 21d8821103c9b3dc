/*
 * Checks that Book turns an array of title, pages and comments into a book and back, that its text
 * adds the comments only once they are set, and that a two-element array is rejected.
 */
package cynonix.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class BookTest {

	@Test
	public void arrayRoundTripAndText() {
		Book book = Book.toBook(new Object[] {"Bittersweet", Integer.valueOf(120), null});
		assertEquals("'Bittersweet, 120 pages'", book.toString());
		book.setComments("signed");
		Book copy = Book.toBook(book.toArray());
		assertEquals("Bittersweet", copy.getTitle());
		assertEquals(120, copy.getPages());
		assertEquals("'Bittersweet, 120 pages, signed'", copy.toString());
	}

	@Test
	public void shortArrayThrows() {
		// The array has no comments slot, so the conversion throws.
		assertThrows(RuntimeException.class, () -> Book.toBook(new Object[] {"Bittersweet", Integer.valueOf(120)}));
	}
}
