/*
 * Runs DataLayerBean on Robolectric's application context and takes a contact table through
 * inserts, a paged and a full read, update and delete by ID, raw SQL through modifyData and a
 * delete of every row. Rows come back as String arrays in the query's column order.
 */
package TalveTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerBeanTest {

	@Test
	public void storesReadsUpdatesAndDeletesContacts() {
		DataLayerBean bean = new DataLayerBean();
		assertEquals(DataLayerBean.OPERATION_OK, bean.setDatabaseParameters(RuntimeEnvironment.getApplication()));
		String fields = "name,surname,sex,birth_date";
		// An ID of "-1" inserts a new row; these three get IDs 1, 2 and 3.
		bean.updateData("-1", "contact", fields, "Ann,Lee,F,2000-01-01");
		bean.updateData("-1", "contact", fields, "Bob,Ray,M,1999-02-03");
		bean.updateData("-1", "contact", fields, "Cid,Moe,M,1998-04-05");
		String query = "SELECT ID, name FROM contact ORDER BY ID";
		// Page 1 of size 2 skips the first two rows, leaving only ID 3.
		Vector page = bean.getData(query, 1, 2);
		assertEquals(1, page.size());
		assertArrayEquals(new String[] {"3", "Cid"}, (String[]) page.get(0));

		bean.updateData("2", "contact", "name", "Bea");
		bean.deleteData("1", "contact");
		Vector rows = bean.getData(query);
		assertEquals(2, rows.size());
		assertArrayEquals(new String[] {"2", "Bea"}, (String[]) rows.get(0));

		assertEquals(DataLayerBean.OPERATION_OK, bean.modifyData("UPDATE contact SET name='Cy' WHERE ID=3"));
		assertArrayEquals(new String[] {"3", "Cy"}, (String[]) bean.getData(query).get(1));
		// Creating a table that already exists must return something other than OPERATION_OK.
		assertEquals(false, DataLayerBean.OPERATION_OK.equals(bean.modifyData("CREATE TABLE contact (ID INT)")));

		// "-1" here removes every row.
		bean.deleteData("-1", "contact");
		assertEquals(0, bean.getData(query).size());
		bean.closeConnection();
	}
}
