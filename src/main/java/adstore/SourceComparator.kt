package adstore

import com.dorlara.fast.data.bean.api.Configuration

/** Orders ad sources by weight, largest first. */
class SourceComparator : Comparator<Configuration.AdSourceInfo> {
    override fun compare(o1: Configuration.AdSourceInfo, o2: Configuration.AdSourceInfo): Int =
        o2.weight.compareTo(o1.weight)
}
