/*
 * Holds a happy bean balance and formats it for display in two styles. getFormatBeans keeps every
 * significant digit, while getFormatBeansV2 rounds to two decimals and picks a unit by magnitude.
 */
package com.welnotix.android.cloudapi.data

import java.math.BigDecimal
import java.text.DecimalFormat

class GameFinance {

    var happy_bean :Long = 0L

    /** The callers' property form of getFormatBeans / getFormatBeansV2. */
    @get:JvmName("formatBeansText")
    val formatBeans: String get() = getFormatBeans()
    @get:JvmName("formatBeansV2Text")
    val formatBeansV2: String get() = getFormatBeansV2()

    fun getFormatBeans():String{

        val beanStr = happy_bean.toString()

        return if (happy_bean < 10000){

            beanStr
        }else if (happy_bean%10000 == 0L){

            "${(happy_bean/10000)}万"
        }else{

            // For a value of at least 10000 that is not a whole multiple of it, such as 12300,
            // there are two trailing zeros and point is 1, which gives the four chars '1', '.',
            // '2', '3' and "1.23万".
            val charArr = beanStr.toCharArray()
            var index = charArr.size - 1
            var suffixZeroNum = 0
            while (index > -1 && charArr[index] == '0'){
                index --
                suffixZeroNum ++
            }
            val point = charArr.size - 4

            // drop trailing zeros and insert the decimal point before the last four digits
            val pureBeans = CharArray(charArr.size - suffixZeroNum + 1){
                when{
                    it < point ->charArr[it]
                    it == point ->'.'
                    else ->charArr[it - 1]
                }
            }
            "${String(pureBeans)}万"
        }
    }

    fun getFormatBeansV2():String{

        var beanStr = happy_bean.toString()
        var data:Double
        var unit = ""
        when {
            happy_bean < 10000 -> {
                data = happy_bean.toDouble()
            }
            10000 <= happy_bean && happy_bean < 1000000 ->{
                data = happy_bean.toFloat()/10000.0
                unit = "万"
            }
            1000000 <= happy_bean && happy_bean < 10000000 ->{
                data = happy_bean.toFloat()/10000.0
                unit = "万"
            }
            10000000 <= happy_bean && happy_bean < 100000000 ->{
                // The ten-million band divides by 10^7, so 25000000 becomes 2.5 with unit 千万.
                data = happy_bean.toFloat()/10000000.0
                unit = "千万"
            }
            else ->{
                data = happy_bean.toFloat()/100000000.0
                unit = "亿"
            }
        }
        // Allows up to two fraction digits and drops trailing zeros, so 1234567 gives 123.4567 and
        // then "123.46万", while values under 10000 print as plain integers.
        val df = DecimalFormat("###.##")

        var result = df.format(BigDecimal(data))
        return result+unit
    }
}
