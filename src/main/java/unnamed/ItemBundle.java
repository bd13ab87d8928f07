/*
 * Public holder pairing an id with a list of ResultData and a list of TypedData.
 */
package unnamed;

import java.util.List;

public class ItemBundle {

	public long id;

	public List<TypedData> secondaryItems;

	public List<ResultData> primaryItems;
}
