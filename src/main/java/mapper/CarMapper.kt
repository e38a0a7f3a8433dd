package mapper

import com.ixbetra.core.data.api.dto.SCar
import com.ixbetra.core.domain.model.InternalData

/**
 * The car of a filter answer; its maintenance mileage reads "<label> <mileage> <unit>".
 */
fun SCar.toCar(mileageLabel: String, unitLabel: String) = InternalData.Car(
    id, name, number, year, color, status, model, brand,
    maintenanceMileage?.let { "$mileageLabel $it $unitLabel".trim() } ?: ""
)

/**
 * The same mapping under the name the car search uses.
 */
fun SCar.toTaxiAddress(mileageLabel: String, unitLabel: String) = toCar(mileageLabel, unitLabel)
