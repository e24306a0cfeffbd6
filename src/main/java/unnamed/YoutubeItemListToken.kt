/*
 * Supplies the generic list type Gson needs to parse the cached list.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import com.peltavia.tube.model.youtube.YoutubeItem

class YoutubeItemListToken : TypeToken<ArrayList<YoutubeItem?>?>()
